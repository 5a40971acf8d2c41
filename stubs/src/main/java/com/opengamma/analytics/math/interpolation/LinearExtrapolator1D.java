/*
 * Stand-in for the old analytics library's LinearExtrapolator1D: Strata's CurveExtrapolators.LINEAR,
 * which continues the curve's end gradient whatever the interpolator.
 */
package com.opengamma.analytics.math.interpolation;

import com.opengamma.strata.market.curve.interpolator.CurveExtrapolators;

public class LinearExtrapolator1D extends Extrapolator1D {

	public LinearExtrapolator1D(Interpolator1D interpolator) {
		super(CurveExtrapolators.LINEAR);
	}
}
