/*
 * Stand-in for the old analytics library's yield convention, handing on to Strata's capital indexed
 * bond yield convention.
 */
package com.opengamma.financial.convention.yield;

import com.opengamma.strata.product.bond.CapitalIndexedBondYieldConvention;

public final class YieldConvention {

	private final CapitalIndexedBondYieldConvention convention;

	YieldConvention(CapitalIndexedBondYieldConvention convention) {
		this.convention = convention;
	}

	public CapitalIndexedBondYieldConvention toStrata() {
		return convention;
	}

	@Override
	public String toString() {
		return convention.getName();
	}
}
