/*
 * Stand-in for the old analytics library's array-backed time series over ZonedDateTime.
 */
package com.opengamma.util.timeseries.zoneddatetime;

import javax.time.calendar.ZonedDateTime;

import com.opengamma.util.timeseries.DoubleTimeSeries;

/**
 * Copies both arrays, then reads times and values by index.
 */
public class ArrayZonedDateTimeDoubleTimeSeries implements DoubleTimeSeries<ZonedDateTime> {

	private final ZonedDateTime[] times;
	private final double[] values;

	public ArrayZonedDateTimeDoubleTimeSeries(ZonedDateTime[] times, double[] values) {
		this.times = times.clone();
		this.values = values.clone();
	}

	@Override
	public int size() {
		return times.length;
	}

	@Override
	public ZonedDateTime getTimeAt(int index) {
		return times[index];
	}

	@Override
	public double getValueAt(int index) {
		return values[index];
	}
}
