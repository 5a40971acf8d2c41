/*
 * Stand-in for the old analytics library's constant curve: Strata's ConstantCurve.
 */
package com.opengamma.analytics.math.curve;

import com.opengamma.strata.market.curve.ConstantCurve;

public class ConstantDoublesCurve extends DoublesCurve {

	private ConstantDoublesCurve(double y) {
		super(ConstantCurve.of("Constant", y));
	}

	public static ConstantDoublesCurve from(double y) {
		return new ConstantDoublesCurve(y);
	}
}
