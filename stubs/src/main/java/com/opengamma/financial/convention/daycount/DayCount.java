/*
 * Stand-in for the old analytics library's day count, handing on to Strata's.
 */
package com.opengamma.financial.convention.daycount;

public final class DayCount {

	private final com.opengamma.strata.basics.date.DayCount dayCount;

	DayCount(com.opengamma.strata.basics.date.DayCount dayCount) {
		this.dayCount = dayCount;
	}

	public com.opengamma.strata.basics.date.DayCount toStrata() {
		return dayCount;
	}

	@Override
	public String toString() {
		return dayCount.getName();
	}
}
