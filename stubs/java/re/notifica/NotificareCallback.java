// Stand-in for the push SDK's re.notifica.NotificareCallback (the SDK is not served by any
// registry). Written from the app's callers only.
package re.notifica;

/**
 * Result of an asynchronous SDK call. The stand-in calls it on the main looper.
 */
public interface NotificareCallback<T> {

    void onSuccess(T result);

    void onError(NotificareError error);
}
