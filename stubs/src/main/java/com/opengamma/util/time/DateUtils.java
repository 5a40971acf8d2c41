/*
 * Stand-in for the old analytics library's DateUtils, over java.time.
 */
package com.opengamma.util.time;

import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

import javax.time.calendar.ZonedDateTime;

public final class DateUtils {

	private DateUtils() {
	}

	/** Midnight UTC of the given day. */
	public static ZonedDateTime getUTCDate(int year, int month, int day) {
		return new ZonedDateTime(java.time.ZonedDateTime.of(year, month, day, 0, 0, 0, 0, ZoneOffset.UTC));
	}

	/** Whole days from startDate to endDate, negative when endDate is earlier. */
	public static long getExactDaysBetween(ZonedDateTime startDate, ZonedDateTime endDate) {
		return ChronoUnit.DAYS.between(startDate.toJavaTime(), endDate.toJavaTime());
	}
}
