/*
 * Stand-in for Firebase Cloud Messaging's message: "from" names the sender; a "body" extra makes
 * it a notification message, without one it is data-only.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Notification getNotification() {
        String body = extras.getString("body");
        return body == null ? null : new Notification(body);
    }
}
