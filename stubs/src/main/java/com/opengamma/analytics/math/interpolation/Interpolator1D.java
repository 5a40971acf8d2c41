/*
 * Stand-in for the old analytics library's one-dimensional interpolator: a Strata curve
 * interpolator.
 */
package com.opengamma.analytics.math.interpolation;

import com.opengamma.strata.market.curve.interpolator.CurveInterpolator;

public abstract class Interpolator1D {

	private final CurveInterpolator interpolator;

	protected Interpolator1D(CurveInterpolator interpolator) {
		this.interpolator = interpolator;
	}

	public CurveInterpolator toStrata() {
		return interpolator;
	}
}
