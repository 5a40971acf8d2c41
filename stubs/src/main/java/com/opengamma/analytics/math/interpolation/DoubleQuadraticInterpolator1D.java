/*
 * Stand-in for the old analytics library's DoubleQuadraticInterpolator1D: Strata's CurveInterpolators.DOUBLE_QUADRATIC.
 */
package com.opengamma.analytics.math.interpolation;

import com.opengamma.strata.market.curve.interpolator.CurveInterpolators;

public class DoubleQuadraticInterpolator1D extends Interpolator1D {

	public DoubleQuadraticInterpolator1D() {
		super(CurveInterpolators.DOUBLE_QUADRATIC);
	}
}
