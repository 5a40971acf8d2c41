/*
 * Stand-in for the old analytics library's time series of doubles, read point by point.
 */
package com.opengamma.util.timeseries;

public interface DoubleTimeSeries<T> {

	int size();

	T getTimeAt(int index);

	double getValueAt(int index);
}
