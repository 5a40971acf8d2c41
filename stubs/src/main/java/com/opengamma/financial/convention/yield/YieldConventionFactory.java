/*
 * Stand-in for the old analytics library's yield convention factory: maps the library's names to
 * Strata's capital indexed bond yield conventions.
 */
package com.opengamma.financial.convention.yield;

import java.util.Map;

import com.opengamma.strata.product.bond.CapitalIndexedBondYieldConvention;

public final class YieldConventionFactory {

	public static final YieldConventionFactory INSTANCE = new YieldConventionFactory();

	private static final Map<String, CapitalIndexedBondYieldConvention> CONVENTIONS = Map.of(
			"US I/L real", CapitalIndexedBondYieldConvention.US_IL_REAL);

	private YieldConventionFactory() {
	}

	public YieldConvention getYieldConvention(String name) {
		return new YieldConvention(CONVENTIONS.get(name));
	}
}
