/*
 * Stand-in for the old analytics library's price index: a monthly Strata price index of that name.
 */
package com.opengamma.analytics.financial.instrument.index;

import javax.time.calendar.Period;

import com.opengamma.strata.basics.index.ImmutablePriceIndex;
import com.opengamma.strata.basics.index.PriceIndex;
import com.opengamma.strata.basics.location.Country;
import com.opengamma.strata.basics.schedule.Frequency;
import com.opengamma.util.money.Currency;

public class IndexPrice {

	private final PriceIndex index;

	/**
	 * The region is the country of the region currency's ISO code. Strata's price index holds no
	 * publication lag, so publicationLag is not kept.
	 */
	public IndexPrice(String name, Currency currency, Currency regionCurrency, Period publicationLag) {
		index = ImmutablePriceIndex.builder()
				.name(name)
				.currency(currency.toStrata())
				.region(Country.of(regionCurrency.toStrata().getCode().substring(0, 2)))
				.publicationFrequency(Frequency.P1M)
				.build();
	}

	public PriceIndex toStrata() {
		return index;
	}
}
