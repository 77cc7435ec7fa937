package com.selvovia.android.listeners;

/**
 * Marks a screen that registers itself with MyFirebaseMessagingService; it declares no methods.
 */
public interface MarkerListener {
}
