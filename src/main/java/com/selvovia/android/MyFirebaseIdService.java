package com.selvovia.android;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.selvovia.android.utils.AppManager;

/**
 * Whenever the instance ID token is refreshed, the new token is passed to AppManager.
 */
public class MyFirebaseIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        AppManager.getInstance().saveFirebaseToken(FirebaseInstanceId.getInstance().getToken());
    }
}
