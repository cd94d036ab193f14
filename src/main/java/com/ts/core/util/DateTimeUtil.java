/*
 * Static date helpers built on SimpleDateFormat and Calendar. The format methods turn a Date into
 * text in a given or default pattern, and parsing goes the other way, returning null on any
 * mismatch. The getDateOf methods give a date's year, half, quarter or month. The scope methods
 * write the bounds of such a period into two caller-supplied Date objects, and getDateRange uses
 * them to turn a named range into a formatted start and end pair relative to now.
 */
package com.ts.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers: formats, parsing and the period ranges of the report conditions.
 */
public class DateTimeUtil {

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate() {
		return formatDate(new Date(), DATE_PATTERN);
	}

	public static String formatDate(Date date) {
		return formatDate(date, DATE_PATTERN);
	}

	public static String formatDate(Date date, String pattern) {
		// Each call builds its own formatter, so concurrent callers share no SimpleDateFormat
		// state. A null date gives null rather than an exception.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDateTime() {
		return formatDate(new Date(), DATETIME_PATTERN);
	}

	public static String formatDateTime(Date date) {
		return formatDate(date, DATETIME_PATTERN);
	}

	public static String formatTime() {
		return formatDate(new Date(), "HH:mm:ss");
	}

	public static String formatTimestamp() {
		return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
	}

	/** Parses with the pattern; null when the text does not fit it. */
	public static Date parseStringToDate(String text, String pattern) {
		if (text == null)
			return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Non-lenient parsing rejects an out-of-range value, such as day 30 in February,
			// instead of rolling it into the next month. The parse returns null on failure, but
			// text trailing a valid match is ignored.
			format.setLenient(false);
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date parseStringToDate(String text) {
		// Text longer than 10 characters after trimming uses the datetime pattern, and anything
		// shorter uses the date pattern. A date with only hours and minutes (16 characters)
		// therefore fails the full seconds pattern and yields null.
		return parseStringToDate(text, text != null && text.trim().length() > 10 ? DATETIME_PATTERN : DATE_PATTERN);
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static int getDateOfYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	public static int getDateOfHalfYear(Date date) {
		// Calendar.MONTH is zero-based, so indexes 0–5 are the first half and 6–11 the second.
		return calendar(date).get(Calendar.MONTH) < 6 ? 1 : 2;
	}

	public static int getDateOfQuarter(Date date) {
		// Example: month index 7 gives 7 / 3 + 1 = 3, the third quarter.
		return calendar(date).get(Calendar.MONTH) / 3 + 1;
	}

	public static int getDateOfMonth(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	/** Sets start to the first day of the first month and end to the last day of the last month (1-based months). */
	private static void setScope(int year, int firstMonth, int lastMonth, Date start, Date end) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so start is midnight of the first day and end is
		// midnight at the start of the last day, not that day's last moment.
		c.clear();
		c.set(year, firstMonth - 1, 1);
		start.setTime(c.getTimeInMillis());
		c.set(year, lastMonth - 1, 1);
		// getActualMaximum yields 28 or 29 for February depending on the year, and 30 or 31 for
		// other months.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		end.setTime(c.getTimeInMillis());
	}

	public static void getYearScope(Integer year, Date start, Date end) {
		setScope(year, 1, 12, start, end);
	}

	public static void getHalfYearScope(Integer year, Integer half, Date start, Date end) {
		// Example: half 2 gives months 7 to 12, and half 1 gives months 1 to 6.
		setScope(year, half * 6 - 5, half * 6, start, end);
	}

	public static void getQuarterScope(Integer year, Integer quarter, Date start, Date end) {
		// Example: quarter 3 gives months 7 to 9.
		setScope(year, quarter * 3 - 2, quarter * 3, start, end);
	}

	public static void getMonthScope(Integer year, Integer month, Date start, Date end) {
		setScope(year, month, month, start, end);
	}

	/**
	 * The {start, end} dates of a range named in Globals.dateRange, formatted with the pattern
	 * (yyyy-MM-dd when null).
	 */
	public static String[] getDateRange(String rangeType, String format) {
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// Both calendars start at now, so an unknown or null rangeType falls through every branch
		// and yields today as both start and end.
		if ("yesterday".equals(rangeType)) {
			start.add(Calendar.DATE, -1);
			end.add(Calendar.DATE, -1);
		} else if ("week".equals(rangeType) || "prevWeek".equals(rangeType) || "nextWeek".equals(rangeType)) {
			int shift = "prevWeek".equals(rangeType) ? -7 : "nextWeek".equals(rangeType) ? 7 : 0;
			start.setFirstDayOfWeek(Calendar.MONDAY);
			start.add(Calendar.DATE, shift);
			// With Monday set as the first day of the week, setting DAY_OF_WEEK to Monday moves to
			// the Monday of the current week, so a Sunday goes back six days. End is copied from
			// start and moved to the Sunday.
			start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			end.setTime(start.getTime());
			end.add(Calendar.DATE, 6);
		} else if ("month".equals(rangeType) || "prevMonth".equals(rangeType) || "nextMonth".equals(rangeType)) {
			// The month shift happens before the day is set to 1; Calendar.add clamps the day, so
			// a 31st cannot overflow into the following month.
			start.add(Calendar.MONTH, "prevMonth".equals(rangeType) ? -1 : "nextMonth".equals(rangeType) ? 1 : 0);
			start.set(Calendar.DAY_OF_MONTH, 1);
			end.setTime(start.getTime());
			end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if ("halfYear".equals(rangeType)) {
			Date s = new Date(), e = new Date();
			// Only the current half of the current year is offered; there is no previous or next
			// half.
			getHalfYearScope(start.get(Calendar.YEAR), getDateOfHalfYear(start.getTime()), s, e);
			start.setTime(s);
			end.setTime(e);
		} else if ("year".equals(rangeType) || "prevYear".equals(rangeType)) {
			Date s = new Date(), e = new Date();
			getYearScope(start.get(Calendar.YEAR) - ("prevYear".equals(rangeType) ? 1 : 0), s, e);
			start.setTime(s);
			end.setTime(e);
		}
		String pattern = format == null ? DATE_PATTERN : format;
		return new String[] { formatDate(start.getTime(), pattern), formatDate(end.getTime(), pattern) };
	}
}
