// Stand-in for the push SDK's re.notifica.NotificareError (the SDK is not served by any
// registry). Written from the app's callers only.
package re.notifica;

/**
 * Error handed to NotificareCallback.onError.
 */
public class NotificareError extends Exception {

    public NotificareError(String message) {
        super(message);
    }
}
