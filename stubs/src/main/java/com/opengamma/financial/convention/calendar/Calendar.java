/*
 * Stand-in for the old analytics library's holiday calendar, handing on to a Strata holiday
 * calendar.
 */
package com.opengamma.financial.convention.calendar;

import com.opengamma.strata.basics.date.HolidayCalendarId;

public abstract class Calendar {

	private final HolidayCalendarId calendarId;

	protected Calendar(HolidayCalendarId calendarId) {
		this.calendarId = calendarId;
	}

	public HolidayCalendarId toStrata() {
		return calendarId;
	}
}
