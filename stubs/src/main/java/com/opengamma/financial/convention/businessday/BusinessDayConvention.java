/*
 * Stand-in for the old analytics library's business day convention, handing on to Strata's.
 */
package com.opengamma.financial.convention.businessday;

public final class BusinessDayConvention {

	private final com.opengamma.strata.basics.date.BusinessDayConvention convention;

	BusinessDayConvention(com.opengamma.strata.basics.date.BusinessDayConvention convention) {
		this.convention = convention;
	}

	public com.opengamma.strata.basics.date.BusinessDayConvention toStrata() {
		return convention;
	}

	@Override
	public String toString() {
		return convention.getName();
	}
}
