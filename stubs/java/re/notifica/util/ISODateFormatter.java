// Stand-in for the push SDK's re.notifica.util.ISODateFormatter (the SDK is not served by any
// registry). Written from its one caller, the project's re.notifica.model.NotificareDevice.
package re.notifica.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 dates in UTC with milliseconds, e.g. "2016-05-31T14:05:00.000Z".
 */
public class ISODateFormatter {

    public static Date parse(String date) throws ParseException {
        return newFormat().parse(date);
    }

    public static String format(Date date) {
        return newFormat().format(date);
    }

    /**
     * A new format per call, as SimpleDateFormat is not thread safe.
     */
    private static SimpleDateFormat newFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
