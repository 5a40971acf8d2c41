/*
 * Stand-in for the old analytics library's interpolated curve: a Strata nodal curve.
 */
package com.opengamma.analytics.math.curve;

import com.opengamma.analytics.math.interpolation.CombinedInterpolatorExtrapolator;

public class InterpolatedDoublesCurve extends DoublesCurve {

	private InterpolatedDoublesCurve(double[] xData, double[] yData, CombinedInterpolatorExtrapolator interpolator) {
		super(interpolator.toStrataCurve(xData, yData));
	}

	public static InterpolatedDoublesCurve from(double[] xData, double[] yData,
			CombinedInterpolatorExtrapolator interpolator) {
		return new InterpolatedDoublesCurve(xData, yData, interpolator);
	}
}
