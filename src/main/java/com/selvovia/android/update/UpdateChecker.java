/*
 * Builds FetchParams for two calls and passes them, with the listener, to the inherited execute.
 * checkMandatoryUpdate asks for a JSON document over GET with forceNetwork and clearModuleCache
 * set. sendFeedback posts name, email and comment as a JSON body with cacheAndRefresh set and
 * forceNetwork cleared.
 */
package com.selvovia.android.update;

import android.app.Activity;

import com.selvovia.android.api.JsonRequestTask;
import com.selvovia.android.listeners.JsonResultListener;
import com.selvovia.android.network.FetchParams;

import org.json.JSONObject;

public class UpdateChecker extends JsonRequestTask {
    
    public void checkMandatoryUpdate(Activity appCompatActivity, JsonResultListener jsonResultListener) {
        FetchParams fetchParams = new FetchParams();
        fetchParams
                .setUrl("http://updates.example/SelvoVia/MandatoryUpdate.json")
                .setMethod(FetchParams.HttpMethod.GET)
                .setCacheAndRefresh(false)
                .setForceNetwork(true)
                .setClearModuleCache(true);
        execute(appCompatActivity,fetchParams,null ,jsonResultListener);
    }
    
    public void sendFeedback(Activity appCompatActivity, String name, String email, String comment, JsonResultListener jsonResultListener) {
        JSONObject ob = new JSONObject();
        // If building the body throws, nothing is sent and the listener is never called.
        try {
            ob.put("name",name);
            ob.put("email",email);
            ob.put("comment",comment);
            
            FetchParams fetchParams = new FetchParams();
            fetchParams
                    .setUrl("https://updates.example/SelvoVia/Feedback.php")
                    .setMethod(FetchParams.HttpMethod.POST)
                    .setCacheAndRefresh(true)
                    .setForceNetwork(false)
                    .setParams(ob.toString());
            execute(appCompatActivity, fetchParams, null , jsonResultListener);
        }catch (Exception e) {}
    }
}
