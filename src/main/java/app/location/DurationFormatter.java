/*
 * Formats a millisecond count as a compact duration string, such as 90061001 giving 1d1h1m1s1ms.
 * format reuses one shared StringBuilder under its lock and returns a copy, while formatTo appends
 * to the caller's builder. Units go largest first; each is taken by division and removed by
 * modulo, and units that come out zero are left out.
 */
package app.location;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DurationFormatter {
    private static final SimpleDateFormat localDateFormat;
    private static final SimpleDateFormat localTimeFormat;
    private static final StringBuilder sharedBuilder;

    static {
        localDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ROOT);
        localTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ROOT);
        sharedBuilder = new StringBuilder(33);
    }

    public static String format(long millis) {
        synchronized (sharedBuilder) {
            sharedBuilder.setLength(0);
            formatTo(millis, sharedBuilder);
            return sharedBuilder.toString();
        }
    }

    public static void formatTo(long millis, StringBuilder formatTo) {
        // Zero is the only input that prints a zero unit; without this check the output would be
        // empty.
        if (millis == 0) {
            formatTo.append("0s");
            return;
        }
        formatTo.ensureCapacity(formatTo.length() + 27);
        
        boolean maxValueEquivalent = false;
        if (millis < 0) {
            formatTo.append("-");
            // Long.MIN_VALUE cannot be negated, so it is clamped to Long.MAX_VALUE and flagged.
            if (millis != Long.MIN_VALUE) {
                millis = -millis;
            } else {
                maxValueEquivalent = true;
                millis = Long.MAX_VALUE;
            }
        }
        
        if (millis >= 86400000) {
            formatTo.append(millis / 86400000);
            formatTo.append("d");
            millis %= 86400000;
        }
        
        if (maxValueEquivalent) {
            // 25975808 is 2^63 mod 86400000, the true sub-day remainder of Long.MIN_VALUE.
            // Long.MAX_VALUE leaves one less, so the output becomes -106751991167d7h12m55s808ms.
            millis = 25975808;
        }
        
        if (millis >= 3600000) {
            formatTo.append(millis / 3600000);
            formatTo.append("h");
            millis %= 3600000;
        }
        
        if (millis >= 60000) {
            formatTo.append(millis / 60000);
            formatTo.append("m");
            millis %= 60000;
        }
        
        if (millis >= 1000) {
            formatTo.append(millis / 1000);
            formatTo.append("s");
            millis %= 1000;
        }
        
        if (millis > 0) {
            formatTo.append(millis);
            formatTo.append("ms");
        }
    }
}
