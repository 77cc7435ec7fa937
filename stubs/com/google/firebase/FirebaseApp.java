// Stand-in for Firebase's com.google.firebase.FirebaseApp. This is a stand-in, not the library:
// there is no Firebase project here; initializing only hands back the one app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
