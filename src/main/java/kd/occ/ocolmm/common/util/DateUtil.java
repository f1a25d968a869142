/*
 * Each method moves a date to a calendar day in the system time zone and returns midnight of that
 * day.
 */
package kd.occ.ocolmm.common.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.servicehelper.TimeServiceHelper;

/**
 * 首页卡片统计用的日期区间起点，均为当天零点
 */
public class DateUtil {

	/** 今天零点 */
	public static Date getTodayWee() {
		return toDate(toLocal(TimeServiceHelper.today()));
	}

	/** 所在周的周一零点 */
	public static Date getFirstDayOfWeek(Date date) {
		// Weeks start on Monday, so a Sunday maps back six days to the Monday before it.
		return toDate(toLocal(date).with(DayOfWeek.MONDAY));
	}

	/** 所在月的一号零点 */
	public static Date getFirstDayOfMonth(Date date) {
		return toDate(toLocal(date).withDayOfMonth(1));
	}

	/** 所在年的一月一号零点 */
	public static Date getFirstDayOfYear(Date date) {
		return toDate(toLocal(date).withDayOfYear(1));
	}

	/** 今天往前 n 个月的零点 */
	public static Date getBeforeMonth(int n) {
		// Month steps clamp to the target month's length, so stepping from the 31st into a 30-day
		// month gives the 30th.
		return toDate(toLocal(TimeServiceHelper.today()).minusMonths(n));
	}

	private static LocalDate toLocal(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Date toDate(LocalDate date) {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
