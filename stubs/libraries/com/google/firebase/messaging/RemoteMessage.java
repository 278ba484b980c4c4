// Stand-in for Firebase's RemoteMessage, read from intent extras: "gcm.notification.title" and
// "gcm.notification.body" make the notification (none if both are absent); every other string
// extra is the data map.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String TITLE = "gcm.notification.title";
    static final String BODY = "gcm.notification.body";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    @SuppressWarnings("deprecation")
    RemoteMessage(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        for (String key : b.keySet()) {
            Object v = b.get(key);
            // Firebase's getData drops reserved keys such as those starting with google. or gcm.,
            // which this stub keeps.
            if (v instanceof String && !key.equals(TITLE) && !key.equals(BODY)) data.put(key, (String) v);
        }
        String title = b.getString(TITLE), body = b.getString(BODY);
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
