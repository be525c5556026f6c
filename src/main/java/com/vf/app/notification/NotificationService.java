package com.vf.app.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vf.app.push.PushIntentReceiver;
import com.vf.app.push.RegisterDeviceCallback;

import re.notifica.NotificareInboxManager;
import re.notifica.model.NotificareNotification;

/**
 *    - contains logic for push notification
 */

public interface NotificationService {


    /**
     * Use this to register a member in notificare
     * @param context application context
     */
    void registerOrUnregisterMemberTag(Context context);

    /**
     * Stores the amount saved on the member card
     * @param amountSaved amount saved previously
     */
    void registerAmountSaved(double amountSaved);

    /**
     * remove loyality card amount from preferences
     */
    void removeMemberAmountSaved();

    /*
     * initiate Notificare
     */
    void launcheNotificare(Application application);

    /**
     * tell notificare to register the device
     */
    void registerDevice(String customerId, RegisterDeviceCallback callback);

    /**
     * Starts a tracked session. Each call should be paired with endSession.
     */
    void startSession();

    void endSession();

    /**
     * Opens a notification
     * @param notification the notification
     * @param activity the current activity instance
     */
    void openNotification(Activity activity, NotificareNotification notification);

    /**
     * @return Returns the inbox manager
     */
    NotificareInboxManager getInboxManager();

    /**
     * The Notificare implementation already sets PushIntentReceiver in launcheNotificare, so this
     * call is only needed to change the receiver afterwards.
     */
    void setIntentReceiver(Class<PushIntentReceiver> pushIntentReceiverClass);
}
