// Stand-in for the push SDK's re.notifica.push.gcm.DefaultIntentReceiver, the base of the app's
// intent receiver (the SDK is not served by any registry). Written from the app's subclass
// (com.vf.app.push.PushIntentReceiver) only. The stand-in Notificare makes a new instance of the
// receiver class set with setIntentReceiver and calls its methods directly on the main looper. It
// is a BroadcastReceiver, as the SDK's is, so the manifest can declare the app's receiver.
package re.notifica.push.gcm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import re.notifica.Notificare;
import re.notifica.model.NotificareInboxItem;
import re.notifica.model.NotificareNotification;

/**
 * Default handling of the push registration and of received and opened notifications.
 */
public class DefaultIntentReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "re.notifica.intent.action.NotificationOpened";
    public static final String INTENT_EXTRA_NOTIFICATION = "re.notifica.intent.extra.Notification";

    /**
     * The stand-in SDK sends no broadcasts, so nothing arrives here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * The push registration finished with this device id. Nothing is registered by default.
     */
    public void onRegistrationFinished(String deviceId) {
    }

    /**
     * Puts the notification in the inbox, unread, under the inbox item id.
     */
    public void onNotificationReceived(String alert, String notificationId, String inboxItemId, Bundle extras) {
        NotificareNotification notification = notification(alert, notificationId, extras);
        Notificare.shared().getInboxManager().addItem(new NotificareInboxItem(inboxItemId, notification));
    }

    /**
     * Starts the app's activity for ACTION_NOTIFICATION_OPENED with the notification in
     * INTENT_EXTRA_NOTIFICATION and the notification's extras as intent extras.
     */
    public void onNotificationOpened(String alert, String notificationId, String inboxItemId, Bundle extras) {
        Application application = Notificare.shared().getApplication();
        NotificareNotification notification = notification(alert, notificationId, extras);
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.setPackage(application.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        intent.putExtra(INTENT_EXTRA_NOTIFICATION, notification);
        application.startActivity(intent);
    }

    /**
     * The notification as it was delivered, or one made now from the intent's values.
     */
    private static NotificareNotification notification(String alert, String notificationId, Bundle extras) {
        for (NotificareNotification received : Notificare.shared().getReceivedNotifications()) {
            if (received.getNotificationId().equals(notificationId)) {
                return received;
            }
        }
        Map<String, String> extra = new HashMap<>();
        for (String key : extras.keySet()) {
            extra.put(key, extras.getString(key));
        }
        return new NotificareNotification(notificationId, alert, new Date(), extra);
    }
}
