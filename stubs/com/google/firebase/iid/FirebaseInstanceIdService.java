// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService. This is a stand-in,
// not the library: a service whose onTokenRefresh a token change would call.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
