/*
 * Stand-in for the old date-time library's ZonedDateTime, over java.time.
 */
package javax.time.calendar;

/**
 * Wraps java.time ZonedDateTime; compares and prints through it.
 */
public final class ZonedDateTime implements Comparable<ZonedDateTime> {

	private final java.time.ZonedDateTime dateTime;

	public ZonedDateTime(java.time.ZonedDateTime dateTime) {
		this.dateTime = dateTime;
	}

	public java.time.ZonedDateTime toJavaTime() {
		return dateTime;
	}

	@Override
	public int compareTo(ZonedDateTime other) {
		return dateTime.compareTo(other.dateTime);
	}

	@Override
	public String toString() {
		return dateTime.toString();
	}
}
