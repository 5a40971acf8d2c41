/*
 * Stand-in for the old analytics library's interpolator with left and right extrapolators: builds a
 * Strata interpolated nodal curve.
 */
package com.opengamma.analytics.math.interpolation;

import com.opengamma.strata.collect.array.DoubleArray;
import com.opengamma.strata.market.curve.DefaultCurveMetadata;
import com.opengamma.strata.market.curve.InterpolatedNodalCurve;

public class CombinedInterpolatorExtrapolator {

	private final Interpolator1D interpolator;
	private final Extrapolator1D leftExtrapolator;
	private final Extrapolator1D rightExtrapolator;

	public CombinedInterpolatorExtrapolator(Interpolator1D interpolator, Extrapolator1D leftExtrapolator,
			Extrapolator1D rightExtrapolator) {
		this.interpolator = interpolator;
		this.leftExtrapolator = leftExtrapolator;
		this.rightExtrapolator = rightExtrapolator;
	}

	public InterpolatedNodalCurve toStrataCurve(double[] xData, double[] yData) {
		return InterpolatedNodalCurve.of(DefaultCurveMetadata.of("Interpolated"), DoubleArray.copyOf(xData),
				DoubleArray.copyOf(yData), interpolator.toStrata(), leftExtrapolator.toStrata(),
				rightExtrapolator.toStrata());
	}
}
