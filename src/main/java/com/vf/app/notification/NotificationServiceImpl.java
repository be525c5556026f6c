/*
 * Implements the notification service on the shared Notificare instance, which launcheNotificare
 * launches with the application and gives PushIntentReceiver. The other methods register the
 * device under a customer id, mark the start and end of a session, open notifications and expose
 * the inbox. Loyalty state is sent as a MEMBER device tag, and the saved card amount is sent as a
 * euro string under one user data key. Calls that return no value report through a
 * NotificareActionCallback, which only logs the outcome.
 */
package com.vf.app.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.push.PushIntentReceiver;
import com.vf.app.push.RegisterDeviceCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import re.notifica.Notificare;
import re.notifica.NotificareInboxManager;
import re.notifica.model.NotificareNotification;
import re.notifica.model.NotificareUserData;

/**
 *    - Notificare based implementation of NotificationService
 */

public class NotificationServiceImpl implements NotificationService {

    private static final String LOG_TAG = NotificationServiceImpl.class.getSimpleName();
    /**
     * registerAmountSaved and removeMemberAmountSaved both use this key, so removing the amount
     * targets the same entry that registering wrote.
     */
    private static final String AMOUNT_KEY = "amount";

    @Override
    public void registerOrUnregisterMemberTag(Context context) {
        // Only a loyalty member gets the MEMBER tag. A non-member's tag is removed.
        boolean isMember = ServiceFactory.getAuthStorage().isLoyaltyMember(context);

        // The method name goes into the log line, so the add and remove branches report under this
        // name.
        NotificareActionCallback callback = new NotificareActionCallback(LOG_TAG, "registerOrUnregisterMemberTag");
        if(isMember) {
            List<String> tag = new ArrayList<>();
            tag.add("MEMBER");
            Notificare.shared().addDeviceTags(tag, callback);
        } else {
            Notificare.shared().removeDeviceTag("MEMBER", callback);
        }
    }

    @Override
    public void registerAmountSaved(double amountSaved) {
        // BigDecimal.valueOf goes through Double.toString, so 12.5 becomes "€12.50". A value
        // with more than two decimals is rounded half up, so 12.345 becomes "€12.35".
        BigDecimal bigDecimal = BigDecimal.valueOf(amountSaved);
        String euro = "\u20AC";
        String amountValue = euro + bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString();
        saveUserPreference(AMOUNT_KEY, amountValue);
    }

    @Override
    public void removeMemberAmountSaved() {
        // Sends a null value under the amount key in place of the formatted string.
        saveUserPreference(AMOUNT_KEY, null);
    }

    @Override
    public void launcheNotificare(Application application) {
        Notificare.shared().launch(application);
        // Sets PushIntentReceiver straight after launch; setIntentReceiver can replace it later.
        Notificare.shared().setIntentReceiver(PushIntentReceiver.class);
    }

    @Override
    public void registerDevice(String customerId, RegisterDeviceCallback callback) {
        // Passes customerId in two argument positions, next to the device id that Notificare
        // already holds.
        Notificare.shared().registerDevice(Notificare.shared().getDeviceId(), customerId, customerId, callback);
    }

    @Override
    public void startSession() {
        // Sets the foreground flag and logs the session event together; endSession reverses both,
        // so the two calls are meant to be paired.
        Notificare.shared().setForeground(true);
        Notificare.shared().getEventLogger().logStartSession();
    }

    @Override
    public void endSession() {
        Notificare.shared().setForeground(false);
        Notificare.shared().getEventLogger().logEndSession();
    }

    @Override
    public void openNotification(Activity activity, NotificareNotification notification) {
        Notificare.shared().openNotification(activity, notification);
    }

    @Override
    public NotificareInboxManager getInboxManager() {
        return Notificare.shared().getInboxManager();
    }

    @Override
    public void setIntentReceiver(Class<PushIntentReceiver> pushIntentReceiverClass) {
        Notificare.shared().setIntentReceiver(pushIntentReceiverClass);
    }

    /**
     * Each call sends a new user data object that holds a single key.
     */
    private void saveUserPreference(String key, String value) {
        NotificareUserData userData = new NotificareUserData();
        userData.setValue(key, value);

        NotificareActionCallback callback = new NotificareActionCallback(LOG_TAG, "saveUserPreference");
        Notificare.shared().updateUserData(userData, callback);
    }
}
