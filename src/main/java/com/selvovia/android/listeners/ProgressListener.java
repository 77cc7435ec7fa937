package com.selvovia.android.listeners;

/**
 * Told when a cached image was shown (started) or when there was none to show (finished).
 */
public interface ProgressListener {
    void onStarted();

    void onFinished();
}
