package com.selvovia.android.listeners;

import com.selvovia.android.api.JsonCallback;

/**
 * The same callback as JsonCallback, under the name the update code uses.
 */
public interface JsonResultListener extends JsonCallback {
}
