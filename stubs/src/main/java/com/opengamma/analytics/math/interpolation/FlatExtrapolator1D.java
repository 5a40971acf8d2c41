/*
 * Stand-in for the old analytics library's FlatExtrapolator1D: Strata's CurveExtrapolators.FLAT.
 */
package com.opengamma.analytics.math.interpolation;

import com.opengamma.strata.market.curve.interpolator.CurveExtrapolators;

public class FlatExtrapolator1D extends Extrapolator1D {

	public FlatExtrapolator1D() {
		super(CurveExtrapolators.FLAT);
	}
}
