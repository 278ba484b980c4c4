// Stand-in for Firebase's FirebaseInstanceId: one random token per installation, kept in
// SharedPreferences "firebase_iid" under "token".
package com.google.firebase.iid;

import android.content.SharedPreferences;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("firebase_iid", 0));
    }

    /**
     * Never null here; Firebase returns null while a token is still being generated.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            return token();
        }
    }

    private String token() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
