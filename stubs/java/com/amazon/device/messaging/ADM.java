/*
 * Stand-in for com.amazon.device.messaging.ADM (Amazon Device Messaging, a device service that is
 * not on this machine), with only the members the app calls. startRegister() makes a registration
 * id on this machine (a random UUID), keeps it in its own preferences and hands it to the app the
 * way the service does: a REGISTRATION broadcast to the app's package with extra registration_id.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The id made by startRegister, or null before it. */
    public String getRegistrationId() {
        return preferences().getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String registrationId = UUID.randomUUID().toString();
        preferences().edit().putString(EXTRA_REGISTRATION_ID, registrationId).apply();
        context.sendBroadcast(new Intent(ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("adm_stand_in", Context.MODE_PRIVATE);
    }
}
