/*
 * Formats the current time or a given time with SimpleDateFormat, reads back its own full pattern,
 * and converts Unix seconds to milliseconds before formatting.
 */
package com.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting in the default time zone. Server times are Unix seconds.
 */
public class TimeUtils {

	/** The pattern of getFormatDate1, which isToday reads back. */
	private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

	public static String getFormatDate(String pattern) {
		// A new formatter is made on each call, so no formatter is shared between threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String getFormatDate1() {
		return getFormatDate(PATTERN_FULL);
	}

	/**
	 * True when a getFormatDate1 string falls on today; false for null or unreadable text.
	 */
	public static boolean isToday(String time) {
		if (StringUtils.isEmpty(time)) {
			return false;
		}
		try {
			Date date = new SimpleDateFormat(PATTERN_FULL).parse(time);
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			// Compares the day strings, so any time within the same day counts; parse also ignores
			// text after the pattern.
			return day.format(date).equals(day.format(new Date()));
		} catch (ParseException e) {
			return false;
		}
	}

	public static String getTimeStamp() {
		// Milliseconds, unlike the Unix seconds that the methods below take.
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getDateStringForLong(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String getDateStringForLongForUnix(long unixSeconds, String pattern) {
		// For example, 60 seconds becomes 60000 ms.
		return getDateStringForLong(unixSeconds * 1000, pattern);
	}

	/**
	 * Unix seconds held as text; "" when the text is not a number.
	 */
	public static String getDateStringForLongForUnix(String unixSeconds, String pattern) {
		String date = stringToDateSimple2(unixSeconds, pattern);
		return date == null ? "" : date;
	}

	/**
	 * Unix seconds held as text; null when the text is not a number.
	 */
	public static String stringToDateSimple2(String unixSeconds, String pattern) {
		try {
			// Surrounding spaces are trimmed; a null input and non-numeric text both end in the
			// catch.
			return getDateStringForLongForUnix(Long.parseLong(unixSeconds.trim()), pattern);
		} catch (Exception e) {
			return null;
		}
	}
}
