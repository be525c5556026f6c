package com.vf.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.application.VarovaApplication;
import com.vf.app.constants.LoggerConstants;

import java.util.SortedSet;

import re.notifica.Notificare;
import re.notifica.NotificareInboxManager;
import re.notifica.model.NotificareInboxItem;
import re.notifica.push.gcm.DefaultIntentReceiver;

/**
 * Receives the intents broadcasted from the Notificare SDK: handles the device registration
 * and the opened and received push notifications.
 */
public class PushIntentReceiver extends DefaultIntentReceiver {
    private final String LOG_TAG = "PushIntentReceiver";
    /**
     * Action of the local broadcast that makes InboxReceiver reload the inbox.
     */
    public static final String INBOX_UPDATE = "INBOX_UPDATE";

    @Override
    public void onRegistrationFinished(String deviceID) {
        Log.i(LOG_TAG, LoggerConstants.REGISTERED_DEVICE_PUSH);
        // The user is registered anonymously or, if logged on, by email address.
        Context context = VarovaApplication.getContext();
        // Without an application context the stored email cannot be read, so the device is
        // registered anonymously.
        if( VarovaApplication.getContext() == null){
            Notificare.shared().registerDevice(deviceID, new RegisterDeviceCallback());
            Log.i(LOG_TAG, LoggerConstants.REGISTERED_PUSH_ANONYMOUS);
            return;
        }

        String email;
        email = ServiceFactory.getAuthStorage().getEmail(context);
        if(email != null) {
            // The email is passed for both user fields of the registration.
            Notificare.shared().registerDevice(deviceID, email, email, new RegisterDeviceCallback());
            Log.i(LOG_TAG, LoggerConstants.REGISTERED_PUSH_BY_ID + email);
        }else{//The user was not logged to the app
            Notificare.shared().registerDevice(deviceID, new RegisterDeviceCallback());
            Log.i(LOG_TAG, LoggerConstants.REGISTERED_PUSH_ANONYMOUS);
        }

    }

    /**
     * After the default handling, marks as read every inbox item whose item id equals inbox. A
     * null inbox marks nothing.
     */
    @Override
    public void onNotificationOpened(String alert, String notId, @Nullable String inbox, Bundle extras) {
        super.onNotificationOpened(alert, notId, inbox, extras);
        NotificareInboxManager inboxManager = Notificare.shared().getInboxManager();
        if (inboxManager != null) {
            SortedSet<NotificareInboxItem> items = inboxManager.getItems();
            if (items != null) {
                // Set the item as read if such exists.
                for (NotificareInboxItem item : items) {
                    if (inbox != null && item.getItemId() != null && item.getItemId().equals(inbox)) {
                        inboxManager.markItem(item);
                    }
                }
            }
        }
    }

    @Override
    public void onNotificationReceived(String alert, String notificationId, @Nullable String inboxItemId, Bundle extras) {
            super.onNotificationReceived(alert, notificationId, inboxItemId, extras);
            // A Handler needs a looper on the calling thread. The inbox refresh broadcast is sent
            // 1000 ms after the default handling.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushIntentReceiver.sendInboxBroadcast();
                }
            }, 1000);
    }

    /**
     * Shared by the swipe handler and the receiver. It goes through the application context, which
     * must be non-null here.
     */
    public static void sendInboxBroadcast(){
        Intent intent = new Intent();
        intent.setAction(INBOX_UPDATE);
        LocalBroadcastManager.getInstance(VarovaApplication.getContext()).sendBroadcast(intent);
    }
}
