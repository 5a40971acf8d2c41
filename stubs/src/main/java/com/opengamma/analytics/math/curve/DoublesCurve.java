/*
 * Stand-in for the old analytics library's curve of doubles, handing on to a Strata curve.
 */
package com.opengamma.analytics.math.curve;

import com.opengamma.strata.market.curve.Curve;

public abstract class DoublesCurve {

	private final Curve curve;

	protected DoublesCurve(Curve curve) {
		this.curve = curve;
	}

	public double getYValue(double x) {
		return curve.yValue(x);
	}
}
