package com.selvovia.android.utils;

import android.app.Activity;
import android.content.Context;

import com.selvovia.android.api.JsonResult;
import com.selvovia.android.listeners.JsonResultListener;
import com.selvovia.android.listeners.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update manifest for a newer version than versionCode and reports it when it is due: a
 * forced update always, an optional one unless the user already put that version off
 * ("currentVersion").
 */
public class UpdateChecker {

    public UpdateChecker(final Activity activity, final int versionCode, final ResultListener listener) {
        new com.selvovia.android.update.UpdateChecker().checkMandatoryUpdate(activity, new JsonResultListener() {
            @Override
            public void onResult(JsonResult result, String resultCode, String errorMsg, CacheConstants.CacheType cacheType) {
                if (result == null) {
                    return;
                }
                try {
                    JSONObject manifest = new JSONObject(result.getResponse());
                    int latest = manifest.getInt("versionCode");
                    boolean force = manifest.optBoolean("forceUpdate", false);
                    String version = String.valueOf(latest);
                    String putOff = activity.getSharedPreferences("com.selvovia.android", Context.MODE_MULTI_PROCESS)
                            .getString("currentVersion", null);
                    if (latest > versionCode && (force || !version.equals(putOff))) {
                        listener.onResult(force, manifest.optString("message"), version);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
