/*
 * Stand-in for the old analytics library's business day convention factory: Strata's convention
 * of that name.
 */
package com.opengamma.financial.convention.businessday;

public final class BusinessDayConventionFactory {

	public static final BusinessDayConventionFactory INSTANCE = new BusinessDayConventionFactory();

	private BusinessDayConventionFactory() {
	}

	public BusinessDayConvention getBusinessDayConvention(String name) {
		return new BusinessDayConvention(com.opengamma.strata.basics.date.BusinessDayConvention.of(name));
	}
}
