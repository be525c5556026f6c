// Stand-in for the push SDK's re.notifica.model.NotificareNotification (the SDK is not served by
// any registry). Written from the app's callers only; the app passes it in the intent extra
// "re.notifica.intent.extra.Notification", so it is Parcelable.
package re.notifica.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A push message: its id, the message text, the time it was sent and its extra key/values.
 */
public class NotificareNotification implements Parcelable {

    private final String notificationId;
    private final String message;
    private final Date time;
    private final Map<String, String> extra;

    /**
     * A notification sent now, with a new id; for a run to deliver (Notificare.deliverNotification).
     */
    public NotificareNotification(String message, Map<String, String> extra) {
        this(UUID.randomUUID().toString(), message, new Date(), extra);
    }

    public NotificareNotification(String notificationId, String message, Date time, Map<String, String> extra) {
        this.notificationId = notificationId;
        this.message = message;
        this.time = time;
        this.extra = new HashMap<>(extra);
    }

    protected NotificareNotification(Parcel parcel) {
        Bundle bundle = parcel.readBundle(NotificareNotification.class.getClassLoader());
        notificationId = bundle.getString("id");
        message = bundle.getString("message");
        time = new Date(bundle.getLong("time"));
        extra = new HashMap<>();
        Bundle extraBundle = bundle.getBundle("extra");
        for (String key : extraBundle.keySet()) {
            extra.put(key, extraBundle.getString(key));
        }
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getMessage() {
        return message;
    }

    public Date getTime() {
        return time;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("id", notificationId);
        bundle.putString("message", message);
        bundle.putLong("time", time.getTime());
        Bundle extraBundle = new Bundle();
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            extraBundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putBundle("extra", extraBundle);
        parcel.writeBundle(bundle);
    }

    public static final Creator<NotificareNotification> CREATOR = new Creator<NotificareNotification>() {
        @Override
        public NotificareNotification createFromParcel(Parcel parcel) {
            return new NotificareNotification(parcel);
        }

        @Override
        public NotificareNotification[] newArray(int size) {
            return new NotificareNotification[size];
        }
    };
}
