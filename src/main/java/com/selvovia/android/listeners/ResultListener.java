package com.selvovia.android.listeners;

/**
 * Receives the outcome of an update check: whether the update is forced, the message to show and
 * the offered version.
 */
public interface ResultListener {
    void onResult(boolean isForceUpdate, String msg, String version);
}
