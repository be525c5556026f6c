// Stand-in for the push SDK's re.notifica.model.NotificareUserData (the SDK is not served by any
// registry). Written from the app's callers only.
package re.notifica.model;

import java.util.HashMap;
import java.util.Map;

/**
 * User data fields sent with Notificare.updateUserData; a null value clears the field.
 */
public class NotificareUserData {

    private final Map<String, String> values = new HashMap<>();

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * For a run: the value given for the key.
     */
    public String getValue(String key) {
        return values.get(key);
    }
}
