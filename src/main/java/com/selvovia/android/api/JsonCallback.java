package com.selvovia.android.api;

import com.selvovia.android.utils.CacheConstants;

/**
 * Receives the result of a JSON request: the parsed result (null on failure), a result code, an
 * error message or module, and where the answer came from.
 */
public interface JsonCallback {
    /**
     * On success errorMsg carries the request's module, not an error.
     */
    void onResult(JsonResult result, String resultCode, String errorMsg, CacheConstants.CacheType cacheType);
}
