// Stand-in for the push SDK's re.notifica.model.NotificareInboxItem (the SDK is not served by any
// registry). Written from the app's callers only.
package re.notifica.model;

/**
 * A notification kept in the device inbox, under its own item id. The status is true once read.
 */
public class NotificareInboxItem {

    private final String itemId;
    private final NotificareNotification notification;
    private boolean status;

    public NotificareInboxItem(String itemId, NotificareNotification notification) {
        this.itemId = itemId;
        this.notification = notification;
    }

    public String getItemId() {
        return itemId;
    }

    public NotificareNotification getNotification() {
        return notification;
    }

    public boolean getStatus() {
        return status;
    }

    /**
     * Set by NotificareInboxManager.markItem.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }
}
