// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId. This is a stand-in, not the
// library: there is no server, so the token is a random one made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Never null, unlike the library's before a token exists.
        return token;
    }
}
