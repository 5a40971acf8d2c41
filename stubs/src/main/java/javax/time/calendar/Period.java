/*
 * Stand-in for the old date-time library's Period, over java.time.
 */
package javax.time.calendar;

/**
 * Wraps a java.time Period of days or months.
 */
public final class Period {

	private final java.time.Period period;

	private Period(java.time.Period period) {
		this.period = period;
	}

	public static Period ofDays(int days) {
		return new Period(java.time.Period.ofDays(days));
	}

	public static Period ofMonths(int months) {
		return new Period(java.time.Period.ofMonths(months));
	}

	public java.time.Period toJavaTime() {
		return period;
	}
}
