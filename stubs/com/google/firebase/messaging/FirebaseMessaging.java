/* Stand-in for Firebase messaging: e() gives this install's token as a task, l(topic) keeps the subscription. */
package com.google.firebase.messaging;

import d.a.b.b.h.i;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();
    public final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging d() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public i<String> e() {
        return i.forResult(token);
    }

    public i<Void> l(String topic) {
        topics.add(topic);
        return i.forResult(null);
    }
}
