package com.selvovia.android.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON answer into a JsonResult.
 */
public abstract class JsonParser {
    /**
     * A JSONException thrown here reaches the listener as a null result with the exception's
     * message.
     */
    public abstract JsonResult parse(JSONObject json) throws JSONException;
}
