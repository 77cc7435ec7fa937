/*
 * Sends HTTP requests through one shared Volley queue and reports the result to
 * RequestManager.ResponseCallback.onSuccess: the body text on success, null on a network or HTTP
 * error. There are four calls: GET, DELETE, a JSON POST, and a JSON POST with an Authorization
 * header. Both POST variants parse the params string into a JSONObject first and stop before
 * queueing when it is not valid JSON. No reply is kept in Volley's cache, and each POST waits up
 * to 30 seconds with no retries.
 */
package com.selvovia.android.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    protected JSONObject params = new JSONObject();

    // One queue, with its dispatcher threads, serves every request of the app.
    private static RequestQueue requestQueue;

    /**
     * Built on first use from the application context, so the long-lived queue holds no reference
     * to the Activity passed in. The method is synchronized so that concurrent first calls create
     * only one queue.
     */
    private static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * paramss must be the text of a JSON object; it is parsed here and sent as the POST body.
     */
    public void postJson(final Activity context, String url, String paramss, final RequestManager.ResponseCallback callback) {
        Log.e("Class params", paramss.toString());
        Log.e("Class params", url);
        JsonObjectRequest request = null;
        try {
            // JsonObjectRequest parses the reply as a JSON object, and a body that is not one goes
            // to the error listener, so it also ends as null.
            request = new JsonObjectRequest (Request.Method.POST, url, new JSONObject(paramss), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse (JSONObject response) {
                    // A successful reply is passed on as JSON text; a null response produces no
                    // callback.
                    if (response != null) {
                        Log.e("Response", response.toString());
                        callback.onSuccess((response.toString()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                    Log.e("Volly Error", error.toString());
                    // Every Volley error, timeouts and non-2xx statuses included, reaches the
                    // caller as null; the status code is only logged.
                    callback.onSuccess(null);
                    NetworkResponse networkResponse = error.networkResponse;
                    // networkResponse is null when no HTTP response arrived, as on a timeout, so
                    // the status is logged only when present.
                    if (networkResponse != null) {
                        Log.e("Status code", String.valueOf(networkResponse.statusCode));
                    }
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                    if (response.statusCode != 200) {
                    }
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Content-Encoding", "identity");

                    return headers;
                }
            };
        } catch (JSONException e) {
            // Params that fail to parse report null at once on the calling thread, and nothing is
            // queued.
            callback.onSuccess(null);
            e.printStackTrace();
            return;
        }
        // Volley's HTTP cache is bypassed, since RequestManager keeps its own Realm cache of
        // replies.
        request.setShouldCache(false);
        // Waits up to 30 seconds and never retries, so the POST is sent at most once per call.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue(context).add(request);
    }


    /**
     * The body is passed on as raw text, so a non-JSON reply still counts as success here. Only
     * network or HTTP errors become null.
     */
    public void getRequest(final Context context, String url, final RequestManager.ResponseCallback callback) {

        Log.e("Class params", url);

        StringRequest getJsonObj = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse (String response) {

                Log.e("Response", response);
                callback.onSuccess(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                Log.e("Volly Error", error.toString());
                callback.onSuccess(null);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Status code", String.valueOf(networkResponse.statusCode));

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Keeps Volley's default retry policy, unlike the POST calls.
        getJsonObj.setShouldCache(false);
        requestQueue(context).add(getJsonObj);
    }

    /**
     * Same flow as postJson, except that the headers carry a fixed Authorization value in place of
     * Content-Encoding. RequestManager uses it for CHAT_MESSAGES_NOTIFICATION.
     */
    public void postWithAuthorization(final Activity context, String url, String paramss, final RequestManager.ResponseCallback callback) {

        Log.e("Class params", paramss.toString());
        Log.e("Class params", url);
        JsonObjectRequest request = null;
        try {
            request = new JsonObjectRequest (Request.Method.POST, url, new JSONObject(paramss), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse (JSONObject response) {

                    if (response != null) {
                        Log.e("Response", response.toString());
                        callback.onSuccess((response.toString()));
                    } else {
                        callback.onSuccess((response.toString()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.e("Error: ", error.getMessage());
                    Log.e("Volly Error", error.toString());
                    // Failures reach the caller as null, as in postJson.
                    callback.onSuccess(null);
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        Log.e("Status code", String.valueOf(networkResponse.statusCode));

                    }
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                    if (response.statusCode != 200) {
                    }
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders () {
                    final Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Authorization", "key=YOUR_SERVER_KEY");
                    return headers;
                }
            };
        } catch (JSONException e) {
            callback.onSuccess(null);
            e.printStackTrace();
            return;
        }
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue(context).add(request);
    }
    
    /**
     * Sends a DELETE to url with no body, using Volley's default headers and retry policy. Success
     * passes the raw reply text and failure passes null.
     */
    public void deleteRequest(final Context context, String url, final RequestManager.ResponseCallback callback) {
        Log.e("Class params", url);
        StringRequest getJsonObj = new StringRequest(
                Request.Method.DELETE, url, new Response.Listener<String>() {
            @Override
            public void onResponse (String response) {
                Log.e("Response", response);
                callback.onSuccess((response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                Log.e("Volly Error", error.toString());
                callback.onSuccess(null);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Status code", String.valueOf(networkResponse.statusCode));
                    
                }
            }
        });
        getJsonObj.setShouldCache(false);
        requestQueue(context).add(getJsonObj);
    }
}
