/*
 * Stand-in for the old analytics library's interpolated inflation coupon definition: only the type
 * that names a bond definition's coupons. Strata's capital indexed bond holds the coupons.
 */
package com.opengamma.analytics.financial.instrument.inflation;

public class CouponInflationZeroCouponInterpolationGearingDefinition {
}
