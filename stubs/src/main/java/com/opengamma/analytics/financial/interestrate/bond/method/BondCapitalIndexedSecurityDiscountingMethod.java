/*
 * Stand-in for the old analytics library's capital indexed bond discounting method: Strata's
 * DiscountingCapitalIndexedBondProductPricer at the bond's settlement date. Prices are per unit of
 * notional.
 */
package com.opengamma.analytics.financial.interestrate.bond.method;

import com.opengamma.analytics.financial.interestrate.bond.definition.BondCapitalIndexedSecurity;
import com.opengamma.strata.pricer.bond.DiscountingCapitalIndexedBondProductPricer;

public class BondCapitalIndexedSecurityDiscountingMethod {

	private static final DiscountingCapitalIndexedBondProductPricer PRICER = DiscountingCapitalIndexedBondProductPricer.DEFAULT;

	public double dirtyRealPriceFromYieldReal(BondCapitalIndexedSecurity<?> bond, double yield) {
		return PRICER.dirtyPriceFromRealYield(bond.getBond(), bond.getRatesProvider(), bond.getSettlementDate(), yield);
	}

	public double cleanRealPriceFromDirtyRealPrice(BondCapitalIndexedSecurity<?> bond, double dirtyPrice) {
		return PRICER.cleanRealPriceFromDirtyRealPrice(bond.getBond(), bond.getSettlementDate(), dirtyPrice);
	}

	public double yieldRealFromDirtyRealPrice(BondCapitalIndexedSecurity<?> bond, double dirtyPrice) {
		return PRICER.realYieldFromDirtyPrice(bond.getBond(), bond.getRatesProvider(), bond.getSettlementDate(), dirtyPrice);
	}
}
