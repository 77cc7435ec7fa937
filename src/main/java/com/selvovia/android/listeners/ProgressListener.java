package com.selvovia.android.listeners;

/**
 * Told when the load of a cached image has finished, whether there was an image to show or not.
 */
public interface ProgressListener {
    void onStarted();

    void onFinished();
}
