package com.selvovia.android.cache.model;

import io.realm.RealmObject;

/**
 * A cached server answer (the ServiceDataCache of ServiceCacheMigration): the request's URL,
 * parameters and module, the answer, and the time it was saved in milliseconds.
 */
public class UserRecord extends RealmObject {
    private String params;
    private String url;
    private String response;
    /**
     * Held as text, so it has to be parsed before comparing ages.
     */
    private String timestamp;
    private String module;

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
