// Stand-in for the push SDK's event logger, reached through Notificare.getEventLogger() (the SDK
// is not served by any registry). Written from the app's callers only.
package re.notifica;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the session events it is given, in order, so a run can read them back.
 */
public class NotificareEventLogger {

    public static final String START_SESSION = "startSession";
    public static final String END_SESSION = "endSession";

    private final List<String> loggedEvents = new ArrayList<>();

    public synchronized void logStartSession() {
        loggedEvents.add(START_SESSION);
    }

    public synchronized void logEndSession() {
        loggedEvents.add(END_SESSION);
    }

    /**
     * For a run: the events logged so far.
     */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
