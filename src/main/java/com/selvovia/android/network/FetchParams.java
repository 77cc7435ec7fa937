package com.selvovia.android.network;

/**
 * What RequestManager is to fetch and how: the URL, method and JSON parameters, whether a cached
 * answer may be used, refreshed or must be bypassed, and how old a cached answer may be.
 */
public class FetchParams {

    public enum HttpMethod {
        GET, POST, DELETE, CHAT_MESSAGES_NOTIFICATION
    }

    private String url;
    private HttpMethod method = HttpMethod.GET;
    private String params;
    private String module;
    private boolean cacheAndRefresh;
    private boolean forceNetwork;
    private boolean clearModuleCache;
    private boolean saveResponse = true;
    private boolean notifyCallback = true;
    private int cacheMaxAgeSeconds = 3600;

    public String getUrl() {
        return url;
    }

    public FetchParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public FetchParams setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public String getParams() {
        return params;
    }

    public FetchParams setParams(String params) {
        this.params = params;
        return this;
    }

    public String getModule() {
        return module;
    }

    public boolean isCacheAndRefresh() {
        return cacheAndRefresh;
    }

    public FetchParams setCacheAndRefresh(boolean cacheAndRefresh) {
        this.cacheAndRefresh = cacheAndRefresh;
        return this;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public FetchParams setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
        return this;
    }

    public boolean isClearModuleCache() {
        return clearModuleCache;
    }

    public FetchParams setClearModuleCache(boolean clearModuleCache) {
        this.clearModuleCache = clearModuleCache;
        return this;
    }

    public boolean isSaveResponse() {
        return saveResponse;
    }

    public boolean isNotifyCallback() {
        return notifyCallback;
    }

    public int getCacheMaxAgeSeconds() {
        return cacheMaxAgeSeconds;
    }
}
