/*
 * Stand-in for the old analytics library's LinearInterpolator1D: Strata's CurveInterpolators.LINEAR.
 */
package com.opengamma.analytics.math.interpolation;

import com.opengamma.strata.market.curve.interpolator.CurveInterpolators;

public class LinearInterpolator1D extends Interpolator1D {

	public LinearInterpolator1D() {
		super(CurveInterpolators.LINEAR);
	}
}
