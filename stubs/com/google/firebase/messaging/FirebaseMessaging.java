// Stand-in for the push service's messaging client (Firebase Cloud Messaging), which can't be had
// here: it hands out this install's token, made once and kept for the process.
package com.google.firebase.messaging;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import firebase.AppHandle;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private static String token;

    /** One background thread for token work. */
    public final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "messaging");
        t.setDaemon(true);
        return t;
    });

    private FirebaseMessaging() {
    }

    /**
     * Ignores app here; the real client is taken from the given app's components.
     */
    public static synchronized FirebaseMessaging getInstance(AppHandle app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This install's token. */
    public String blockingGetToken() {
        // Random local token kept for the process; the real one comes from the messaging server.
        synchronized (FirebaseMessaging.class) {
            if (token == null) {
                SecureRandom random = new SecureRandom();
                byte[] id = new byte[16];
                byte[] key = new byte[96];
                random.nextBytes(id);
                random.nextBytes(key);
                Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
                token = enc.encodeToString(id) + ":" + enc.encodeToString(key);
            }
            return token;
        }
    }
}
