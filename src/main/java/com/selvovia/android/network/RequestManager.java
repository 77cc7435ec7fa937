/*
 * Answers requests from a Realm cache of UserRecord replies, from the network, or from both.
 * request looks up a record by url, and also by params for methods other than GET. It then serves
 * the cached text, serves it and refreshes, or dispatches to ServerApi by HTTP method. Each
 * network reply passes through handleResponse, which may clear the module's records and saves the
 * reply into the found record or a new one. handleResponse then hands the result to the
 * CacheCallback tagged SERVICE, so one request can produce a CACHE callback followed by a SERVICE
 * one.
 */
package com.selvovia.android.network;

import android.app.Activity;
import android.util.Log;

import com.selvovia.android.cache.model.UserRecord;
import com.selvovia.android.utils.CacheConstants;
import com.selvovia.android.utils.Utils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    /**
     * cacheType tells where the text came from: CACHE for a stored reply, CONNECTION_FAILURE_CACHE
     * for a stored reply served while offline, and SERVICE for a network round trip.
     */
    public interface CacheCallback {
        public void onResponse(final String response, CacheConstants.CacheType cacheType, FetchParams fetchParams);

    }
    /**
     * ServerApi calls onSuccess on failures too, passing null.
     */
    public interface ResponseCallback {
        void onSuccess(String responseString);
    }

    /**
     * GET and DELETE send only the url. POST and CHAT_MESSAGES_NOTIFICATION send params as a JSON
     * body, and CHAT_MESSAGES_NOTIFICATION goes through the call that adds an Authorization
     * header. A method with no case sends nothing and never calls back.
     */
    private void dispatchRequest(final Activity context, final Boolean notifyCallback, final UserRecord record,
                                 final FetchParams params, final CacheCallback callback) {
        switch (params.getMethod()) {
            case GET:
                new ServerApi().getRequest(context, params.getUrl(),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String responseString) {
                                handleResponse(responseString, notifyCallback, record, params, callback);
                            }
                        });
                break;
            case POST:
                new ServerApi().postJson(context, params.getUrl(), params.getParams(),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String responseString) {
                                handleResponse(responseString, notifyCallback, record, params, callback);
                            }
                        });
                break;
            case DELETE:
                new ServerApi().deleteRequest(context, params.getUrl(),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String responseString) {
                                handleResponse(responseString, notifyCallback, record, params, callback);
                            }
                        });
                break;
            case CHAT_MESSAGES_NOTIFICATION:
                new ServerApi().postWithAuthorization(context, params.getUrl(), params.getParams(),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String responseString) {
                                handleResponse(responseString, notifyCallback, record, params, callback);
                            }
                        });
                break;
        }
    }

    private void handleResponse (final String outerResponse, final boolean outerNotifyCallback,
                                 UserRecord record, final FetchParams params, final CacheCallback callback) {
        // Set just before the callback runs, so an exception thrown by the callback itself does
        // not lead to a second call from the catch block.
        boolean notified = false;
        try {
            final Realm realm = Realm.getDefaultInstance();

            // Clearing and saving happen only for a non-null reply, so a failed request leaves the
            // cache as it was.
            if (params.isClearModuleCache() && outerResponse != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Log.e("132", "312:");
                        // Query for records with the module passed
                        RealmResults<UserRecord> deleteRecords;
                        deleteRecords = realm.where(UserRecord.class).equalTo("module", params.getModule()).findAll();
                        // Delete all matches
                        deleteRecords.deleteAllFromRealm();
                    }
                });
            }

            if (params.isSaveResponse() && outerResponse != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // A record that is no longer valid, such as one just deleted by the clear
                        // step, is replaced by a newly created object.
                        UserRecord userRecord = record != null && record.isValid() ? record : realm.createObject(UserRecord.class);
                        // Save into the record that was found, or add one
                        userRecord.setUrl(params.getUrl());
                        userRecord.setModule(params.getModule());
                        userRecord.setResponse(outerResponse);
                        userRecord.setParams(params.getParams());
                        // Stored as epoch milliseconds in text form. request reads it back to
                        // decide whether the record has expired.
                        userRecord.setTimestamp(String.valueOf(System.currentTimeMillis()));
                        Log.e("132", "312:");
                    }
                });
            }


            if (outerNotifyCallback) {
                notified = true;
                // On failure the caller still gets the cached text when a record holds one, tagged
                // SERVICE. For example, a failed refresh of a cached url hands back the stored
                // reply rather than null.
                if (outerResponse != null)
                    callback.onResponse(outerResponse, CacheConstants.CacheType.SERVICE, params);
                else if (record != null && record.isValid() && record.getResponse() != null)
                    callback.onResponse(record.getResponse(), CacheConstants.CacheType.SERVICE, params);
                else if (outerResponse == null)
                    callback.onResponse(null, CacheConstants.CacheType.SERVICE, params);
            }
            if (!realm.isClosed()) {
                realm.close();
            }
        }catch (Exception e) {
            // A failure before the answer was handed on still answers the caller.
            if (outerNotifyCallback && !notified) {
                callback.onResponse(outerResponse, CacheConstants.CacheType.SERVICE, params);
            }
        }
    }


    /**
     * Returns the first record that matches url, and params when that key is present, or null. The
     * Realm is left open because closing it would invalidate the returned record.
     */
    public UserRecord findCached(Activity context, HashMap<String, Object> filters) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<UserRecord> realmQuery = realm.where(UserRecord.class).equalTo("url", (String) filters.get("url"));

        // Add this to query only if available
        if (filters.containsKey("params")) {
            realmQuery.equalTo("params", (String) filters.get("params"));
        }

        UserRecord cache = realmQuery.findFirst();
        return cache;
    }

    public void request(final Activity context, final FetchParams params, final CacheCallback callback) {
        final Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("url", params.getUrl());
        // A GET lookup matches on url alone. Other methods also match the params body, so two
        // POSTs to one url with different bodies use separate records.
        if(params.getMethod() != FetchParams.HttpMethod.GET){

            filters.put("params", params.getParams());
        }

        final UserRecord record = findCached(context, (HashMap<String, Object>) filters);

        if (record != null) {
            // Offline with a cached record, the cached text is the only answer and nothing is
            // sent. Offline without a record, the request still goes to the network.
            if (!Utils.isNetworkConnected(context)) {
                callback.onResponse(record.getResponse(), CacheConstants.CacheType.CONNECTION_FAILURE_CACHE,
                        params);
            } else if (params.isCacheAndRefresh()) {
                callback.onResponse(record.getResponse(), CacheConstants.CacheType.CACHE,
                        params);

                dispatchRequest(context, params.isNotifyCallback(), record, params, callback);
            } else if (params.isForceNetwork()) {
                dispatchRequest(context, true, record, params, callback);
            } else {
                long expiryTimestamp = Utils.addSeconds(record.getTimestamp(), params.getCacheMaxAgeSeconds());
                // A cached reply is served only before expiry and only when it has at least two
                // characters. An empty or one-character body forces a fetch, while "{}" passes.
                if (System.currentTimeMillis() <= expiryTimestamp
                        && record.getResponse() != null && record.getResponse().length() >= 2) {
                    callback.onResponse(record.getResponse(), CacheConstants.CacheType.CACHE,
                            params);
                } else {
                    dispatchRequest(context, true, record, params, callback);
                }
            }
        } else {
            dispatchRequest(context, true, record, params, callback);
        }
    }

}
