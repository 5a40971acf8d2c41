/*
 * Stand-in for the old analytics library's weekend-only calendar: Strata's Saturday-Sunday calendar.
 */
package com.opengamma.financial.convention.calendar;

import com.opengamma.strata.basics.date.HolidayCalendarIds;

public class MondayToFridayCalendar extends Calendar {

	public MondayToFridayCalendar(String name) {
		super(HolidayCalendarIds.SAT_SUN);
	}
}
