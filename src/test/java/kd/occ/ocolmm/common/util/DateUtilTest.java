/*
 * Checks that DateUtil range starts fall at midnight and that CommonUtil.castList parses text
 * elements.
 */
package kd.occ.ocolmm.common.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

    /**
     * Formats to the second in the default zone, so the midnight cut is visible.
     */
    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    @Test
    public void rangeStartsAreMidnightOfMondayMonthAndYear() throws Exception {
        Date sunday = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-01 15:30");
        // A Sunday afternoon gives the Monday before it, showing that weeks begin on Monday.
        assertEquals("2026-02-23 00:00:00", day(DateUtil.getFirstDayOfWeek(sunday)));
        assertEquals("2026-03-01 00:00:00", day(DateUtil.getFirstDayOfMonth(sunday)));
        assertEquals("2026-01-01 00:00:00", day(DateUtil.getFirstDayOfYear(sunday)));
    }

    @Test
    public void castListTurnsTextIntoTheAskedType() {
        assertEquals(Arrays.asList(12L, 13L), CommonUtil.castList(Arrays.asList("12", "13"), Long.class));
        // A null argument is not a collection, so the result is empty.
        assertEquals(0, CommonUtil.castList(null, Long.class).size());
    }
}
