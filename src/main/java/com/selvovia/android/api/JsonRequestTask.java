package com.selvovia.android.api;

import android.app.Activity;

import com.selvovia.android.listeners.JsonResultListener;
import com.selvovia.android.network.FetchParams;
import com.selvovia.android.network.RequestManager;
import com.selvovia.android.utils.CacheConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a request through RequestManager's cache rules and hands the answer, parsed by the given
 * parser or kept raw when there is none, to the listener.
 */
public class JsonRequestTask {

    public void execute(Activity activity, FetchParams fetchParams, final JsonParser parser,
                         final JsonResultListener listener) {
        new RequestManager().request(activity, fetchParams, new RequestManager.CacheCallback() {
            @Override
            public void onResponse(String response, CacheConstants.CacheType cacheType, FetchParams params) {
                // Without a listener the answer is dropped.
                if (listener == null) {
                    return;
                }
                if (response == null) {
                    // resultCode is null on every path.
                    listener.onResult(null, null, "No response from server", cacheType);
                    return;
                }
                try {
                    // Without a parser the response is never parsed, so text that is not valid
                    // JSON still counts as success.
                    JsonResult result = parser != null ? parser.parse(new JSONObject(response)) : new JsonResult();
                    // The raw text is kept on every result, parsed or not.
                    result.setResponse(response);
                    listener.onResult(result, null, params.getModule(), cacheType);
                } catch (JSONException e) {
                    listener.onResult(null, null, e.getMessage(), cacheType);
                }
            }
        });
    }
}
