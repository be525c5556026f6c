// Stand-in for the push SDK's re.notifica.NotificareInboxManager (the SDK is not served by any
// registry). Written from the app's callers only.
package re.notifica;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

import re.notifica.model.NotificareInboxItem;

/**
 * Holds the inbox items of the device, newest notification first. Items are added by the default
 * handling of a received notification (DefaultIntentReceiver.onNotificationReceived).
 */
public class NotificareInboxManager {

    private final SortedSet<NotificareInboxItem> items = new TreeSet<>(new Comparator<NotificareInboxItem>() {
        @Override
        public int compare(NotificareInboxItem first, NotificareInboxItem second) {
            int byTime = second.getNotification().getTime().compareTo(first.getNotification().getTime());
            return byTime != 0 ? byTime : first.getItemId().compareTo(second.getItemId());
        }
    });

    /**
     * A snapshot of the items; the items themselves are the held ones.
     */
    public synchronized SortedSet<NotificareInboxItem> getItems() {
        return new TreeSet<>(items);
    }

    public synchronized void addItem(NotificareInboxItem item) {
        items.add(item);
    }

    /**
     * Marks the item as read.
     */
    public synchronized void markItem(NotificareInboxItem item) {
        item.setStatus(true);
    }

    public synchronized void removeItem(NotificareInboxItem item) {
        items.remove(item);
    }
}
