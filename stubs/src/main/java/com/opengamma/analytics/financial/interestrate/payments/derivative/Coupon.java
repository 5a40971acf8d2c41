/*
 * Stand-in for the old analytics library's coupon: only the type that names a bond's coupons.
 * Strata's resolved capital indexed bond holds the coupons.
 */
package com.opengamma.analytics.financial.interestrate.payments.derivative;

public abstract class Coupon {
}
