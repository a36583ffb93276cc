// Stand-in for Umeng push's com.umeng.message.PushAgent (vendor SDK not served). It registers with
// no push server: the device token is derived locally from the app's package and the device id,
// and the notification click handler set on it is kept.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private String registrationId;
    private UmengNotificationClickHandler clickHandler;
    private boolean started;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Marks the app as started for push statistics; nothing is reported. */
    public void onAppStart() {
        started = true;
    }

    public synchronized String getRegistrationId() {
        if (registrationId == null) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            registrationId = digest("umeng:" + context.getPackageName() + ":" + (device == null ? "" : device));
        }
        return registrationId;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    private static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
