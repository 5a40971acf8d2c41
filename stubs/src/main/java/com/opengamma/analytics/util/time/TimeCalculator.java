/*
 * Stand-in for the old analytics library's TimeCalculator: Actual/365 year fractions.
 */
package com.opengamma.analytics.util.time;

import javax.time.calendar.ZonedDateTime;

import com.opengamma.util.time.DateUtils;

public final class TimeCalculator {

	private TimeCalculator() {
	}

	public static double getTimeBetween(ZonedDateTime date1, ZonedDateTime date2) {
		return DateUtils.getExactDaysBetween(date1, date2) / 365.0;
	}
}
