/*
 * Formats a time in milliseconds as year and month, such as "2024-03", in the default time zone.
 * formatPreviousMonth steps back one month first.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    private static final String YEAR_MONTH = "yyyy-MM";

    public static String formatYearMonth(long millis) {
        return new SimpleDateFormat(YEAR_MONTH, Locale.CHINA).format(millis);
    }

    public static String formatPreviousMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Carries into the year and clamps the day: 2024-03-31 becomes 2024-02-29, and any day in
        // January gives December of the year before.
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(YEAR_MONTH, Locale.CHINA).format(calendar.getTime());
    }
}
