// Stand-in for the push SDK's re.notifica.Notificare (the SDK is not served by any registry).
// Written from the app's callers only; there is no push service behind it. It keeps what the app
// gives it (launch, intent receiver, registered device and user, tags, user data, foreground,
// opened notifications) so a run can read it back, and a run plays the push service with
// deliverNotification and tapNotification.
package re.notifica;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import re.notifica.model.NotificareNotification;
import re.notifica.model.NotificareUserData;
import re.notifica.push.gcm.DefaultIntentReceiver;

/**
 * The SDK singleton. Receiver calls and callbacks are posted on the main looper, as the SDK
 * delivers them there.
 */
public class Notificare {

    private static Notificare instance = new Notificare();

    private Application application;
    private boolean launched;
    private Class<? extends DefaultIntentReceiver> intentReceiver = DefaultIntentReceiver.class;
    private String deviceId;
    private String userId;
    private String userName;
    private boolean foreground;
    private final List<String> deviceTags = new ArrayList<>();
    private NotificareUserData userData;
    private NotificareInboxManager inboxManager;
    private NotificareEventLogger eventLogger = new NotificareEventLogger();
    private final List<NotificareNotification> receivedNotifications = new ArrayList<>();
    private final Map<String, String> inboxItemIds = new HashMap<>();
    private final List<NotificareNotification> openedNotifications = new ArrayList<>();

    public static Notificare shared() {
        return instance;
    }

    /**
     * Starts the SDK afresh, as at a process start (under Robolectric each test's application
     * launches it again): what was held before is dropped, the inbox becomes available, and the
     * push registration finishes on the main looper with a new push token handed to the intent
     * receiver's onRegistrationFinished (so after a setIntentReceiver made right after launch).
     */
    public synchronized void launch(Application application) {
        this.application = application;
        launched = true;
        intentReceiver = DefaultIntentReceiver.class;
        deviceId = null;
        userId = null;
        userName = null;
        foreground = false;
        deviceTags.clear();
        userData = null;
        inboxManager = new NotificareInboxManager();
        eventLogger = new NotificareEventLogger();
        receivedNotifications.clear();
        inboxItemIds.clear();
        openedNotifications.clear();
        final String pushToken = UUID.randomUUID().toString();
        post(new Runnable() {
            @Override
            public void run() {
                newIntentReceiver().onRegistrationFinished(pushToken);
            }
        });
    }

    public synchronized void setIntentReceiver(Class<? extends DefaultIntentReceiver> intentReceiver) {
        this.intentReceiver = intentReceiver;
    }

    /**
     * Registers the device without a user.
     */
    public void registerDevice(String deviceId, NotificareCallback<String> callback) {
        registerDevice(deviceId, null, null, callback);
    }

    /**
     * Registers the device for the user. A null device id (no push token yet) gives onError.
     */
    public synchronized void registerDevice(final String deviceId, String userId, String userName, final NotificareCallback<String> callback) {
        if (deviceId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new NotificareError("no device id to register"));
                }
            });
            return;
        }
        this.deviceId = deviceId;
        this.userId = userId;
        this.userName = userName;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceId);
            }
        });
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    /** No location service stands behind the stand-in: the call is taken and nothing follows. */
    public void enableLocationUpdates() {
    }

    public synchronized void addDeviceTags(List<String> tags, final NotificareCallback<Boolean> callback) {
        for (String tag : tags) {
            if (!deviceTags.contains(tag)) {
                deviceTags.add(tag);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
    }

    public synchronized void removeDeviceTag(String tag, final NotificareCallback<Boolean> callback) {
        deviceTags.remove(tag);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
    }

    /**
     * The given user data replaces what was held before.
     */
    public synchronized void updateUserData(NotificareUserData userData, final NotificareCallback<Boolean> callback) {
        this.userData = userData;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
    }

    public synchronized void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public synchronized NotificareEventLogger getEventLogger() {
        return eventLogger;
    }

    /**
     * Keeps the notification as opened; the stand-in shows no notification screen.
     */
    public synchronized void openNotification(Activity activity, NotificareNotification notification) {
        openedNotifications.add(notification);
    }

    /**
     * Null until launch.
     */
    public synchronized NotificareInboxManager getInboxManager() {
        return inboxManager;
    }

    /**
     * For a run, playing the push service: the notification arrives at the device. It is handed
     * on the main looper to a new intent receiver's onNotificationReceived with a new inbox item
     * id; the default handling puts it in the inbox.
     */
    public synchronized void deliverNotification(final NotificareNotification notification) {
        final String inboxItemId = UUID.randomUUID().toString();
        receivedNotifications.add(notification);
        inboxItemIds.put(notification.getNotificationId(), inboxItemId);
        post(new Runnable() {
            @Override
            public void run() {
                newIntentReceiver().onNotificationReceived(notification.getMessage(),
                        notification.getNotificationId(), inboxItemId, extrasBundle(notification));
            }
        });
    }

    /**
     * For a run, playing the user tapping a delivered notification: it is handed on the main
     * looper to a new intent receiver's onNotificationOpened; the default handling starts the
     * activity that handles DefaultIntentReceiver.ACTION_NOTIFICATION_OPENED.
     */
    public synchronized void tapNotification(final NotificareNotification notification) {
        final String inboxItemId = inboxItemIds.get(notification.getNotificationId());
        post(new Runnable() {
            @Override
            public void run() {
                newIntentReceiver().onNotificationOpened(notification.getMessage(),
                        notification.getNotificationId(), inboxItemId, extrasBundle(notification));
            }
        });
    }

    // Read back by a run (and the application by the default intent receiver).

    public synchronized Application getApplication() {
        return application;
    }

    public synchronized boolean isLaunched() {
        return launched;
    }

    public synchronized Class<? extends DefaultIntentReceiver> getIntentReceiver() {
        return intentReceiver;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized boolean isForeground() {
        return foreground;
    }

    public synchronized List<String> getDeviceTags() {
        return new ArrayList<>(deviceTags);
    }

    public synchronized NotificareUserData getUserData() {
        return userData;
    }

    public synchronized List<NotificareNotification> getReceivedNotifications() {
        return new ArrayList<>(receivedNotifications);
    }

    public synchronized List<NotificareNotification> getOpenedNotifications() {
        return new ArrayList<>(openedNotifications);
    }

    private DefaultIntentReceiver newIntentReceiver() {
        try {
            return getIntentReceiver().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create intent receiver " + getIntentReceiver(), e);
        }
    }

    private static Bundle extrasBundle(NotificareNotification notification) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : notification.getExtra().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        return extras;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
