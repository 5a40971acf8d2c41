/*
 * Stand-in for the old analytics library's day count factory: maps the library's names to Strata's
 * day counts.
 */
package com.opengamma.financial.convention.daycount;

import java.util.Map;

import com.opengamma.strata.basics.date.DayCounts;

public final class DayCountFactory {

	public static final DayCountFactory INSTANCE = new DayCountFactory();

	private static final Map<String, com.opengamma.strata.basics.date.DayCount> DAY_COUNTS = Map.of(
			"Actual/Actual ISDA", DayCounts.ACT_ACT_ISDA);

	private DayCountFactory() {
	}

	public DayCount getDayCount(String name) {
		return new DayCount(DAY_COUNTS.get(name));
	}
}
