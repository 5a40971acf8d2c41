/*
 * Stand-in for the old analytics library's one-dimensional extrapolator: a Strata curve
 * extrapolator.
 */
package com.opengamma.analytics.math.interpolation;

import com.opengamma.strata.market.curve.interpolator.CurveExtrapolator;

public abstract class Extrapolator1D {

	private final CurveExtrapolator extrapolator;

	protected Extrapolator1D(CurveExtrapolator extrapolator) {
		this.extrapolator = extrapolator;
	}

	public CurveExtrapolator toStrata() {
		return extrapolator;
	}
}
