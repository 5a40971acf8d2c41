/*
 * Stand-in for the old analytics library's capital indexed bond at a valuation date: a resolved
 * Strata bond, its settlement date and a rates provider holding the index fixings.
 */
package com.opengamma.analytics.financial.interestrate.bond.definition;

import java.time.LocalDate;

import com.opengamma.strata.pricer.rate.RatesProvider;
import com.opengamma.strata.product.bond.ResolvedCapitalIndexedBond;

public class BondCapitalIndexedSecurity<C> {

	private final ResolvedCapitalIndexedBond bond;
	private final LocalDate settlementDate;
	private final RatesProvider ratesProvider;

	public BondCapitalIndexedSecurity(ResolvedCapitalIndexedBond bond, LocalDate settlementDate,
			RatesProvider ratesProvider) {
		this.bond = bond;
		this.settlementDate = settlementDate;
		this.ratesProvider = ratesProvider;
	}

	public ResolvedCapitalIndexedBond getBond() {
		return bond;
	}

	public LocalDate getSettlementDate() {
		return settlementDate;
	}

	public RatesProvider getRatesProvider() {
		return ratesProvider;
	}
}
