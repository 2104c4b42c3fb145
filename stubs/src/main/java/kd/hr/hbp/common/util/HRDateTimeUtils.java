// Stand-in for the host platform: HR date helpers, handed on to commons-lang3.
package kd.hr.hbp.common.util;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class HRDateTimeUtils {
    private HRDateTimeUtils() {
    }

    /**
     * The start of the day of {@code date}.
     */
    public static Date truncateDate(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }
}
