// Stand-in for the push SDK's logging helper re.notifica.util.Log (the SDK is not served by any
// registry). Written from the app's callers only.
package re.notifica.util;

/**
 * Passes to android.util.Log.
 */
public class Log {

    public static int e(String tag, String message) {
        return android.util.Log.e(tag, message);
    }
}
