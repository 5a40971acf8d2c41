/*
 * Stand-in for the old analytics library's yield curve: reads the rate off a curve of time in years.
 */
package com.opengamma.analytics.financial.model.interestrate.curve;

import com.opengamma.analytics.math.curve.DoublesCurve;

public class YieldCurve {

	private final DoublesCurve curve;

	private YieldCurve(DoublesCurve curve) {
		this.curve = curve;
	}

	public static YieldCurve from(DoublesCurve curve) {
		return new YieldCurve(curve);
	}

	public double getInterestRate(double time) {
		return curve.getYValue(time);
	}
}
