/*
 * Stand-in for the old analytics library's Currency, handing on to Strata's.
 */
package com.opengamma.util.money;

public final class Currency {

	public static final Currency USD = new Currency(com.opengamma.strata.basics.currency.Currency.USD);

	private final com.opengamma.strata.basics.currency.Currency currency;

	private Currency(com.opengamma.strata.basics.currency.Currency currency) {
		this.currency = currency;
	}

	public com.opengamma.strata.basics.currency.Currency toStrata() {
		return currency;
	}
}
