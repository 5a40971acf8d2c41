/*
 * Stand-in for the old analytics library's capital indexed bond definition: a Strata
 * CapitalIndexedBond with interpolated inflation on the given index.
 */
package com.opengamma.analytics.financial.instrument.bond;

import java.time.LocalDate;

import javax.time.calendar.Period;
import javax.time.calendar.ZonedDateTime;

import com.opengamma.analytics.financial.instrument.index.IndexPrice;
import com.opengamma.analytics.financial.instrument.inflation.CouponInflationZeroCouponInterpolationGearingDefinition;
import com.opengamma.analytics.financial.interestrate.bond.definition.BondCapitalIndexedSecurity;
import com.opengamma.analytics.financial.interestrate.payments.derivative.Coupon;
import com.opengamma.financial.convention.businessday.BusinessDayConvention;
import com.opengamma.financial.convention.calendar.Calendar;
import com.opengamma.financial.convention.daycount.DayCount;
import com.opengamma.financial.convention.yield.YieldConvention;
import com.opengamma.strata.basics.ReferenceData;
import com.opengamma.strata.basics.date.BusinessDayAdjustment;
import com.opengamma.strata.basics.date.DaysAdjustment;
import com.opengamma.strata.basics.schedule.Frequency;
import com.opengamma.strata.basics.schedule.PeriodicSchedule;
import com.opengamma.strata.basics.schedule.StubConvention;
import com.opengamma.strata.basics.value.ValueSchedule;
import com.opengamma.strata.collect.timeseries.LocalDateDoubleTimeSeries;
import com.opengamma.strata.collect.timeseries.LocalDateDoubleTimeSeriesBuilder;
import com.opengamma.strata.pricer.rate.ImmutableRatesProvider;
import com.opengamma.strata.product.LegalEntityId;
import com.opengamma.strata.product.SecurityId;
import com.opengamma.strata.product.bond.CapitalIndexedBond;
import com.opengamma.strata.product.bond.ResolvedCapitalIndexedBond;
import com.opengamma.strata.product.swap.InflationRateCalculation;
import com.opengamma.strata.product.swap.PriceIndexCalculationMethod;
import com.opengamma.util.timeseries.DoubleTimeSeries;

public class BondCapitalIndexedSecurityDefinition<C> {

	private static final ReferenceData REF_DATA = ReferenceData.standard();
	private static final String SCHEME = "Reflex";

	private final CapitalIndexedBond bond;

	private BondCapitalIndexedSecurityDefinition(CapitalIndexedBond bond) {
		this.bond = bond;
	}

	/**
	 * Coupons every paymentPeriod from startDate to maturityDate (a short first period if they do
	 * not divide evenly), rolled on month ends when isEOM. realRate is annual; Strata's gearing is
	 * the real coupon of one period, so it is split over the periods in a year.
	 */
	public static BondCapitalIndexedSecurityDefinition<CouponInflationZeroCouponInterpolationGearingDefinition> fromInterpolation(
			IndexPrice priceIndex, int monthLag, ZonedDateTime startDate, double indexStartValue,
			ZonedDateTime maturityDate, Period paymentPeriod, double notional, double realRate,
			BusinessDayConvention businessDay, int settlementDays, Calendar calendar, DayCount dayCount,
			YieldConvention yieldConvention, boolean isEOM, String issuer) {
		Frequency frequency = Frequency.of(paymentPeriod.toJavaTime());
		PeriodicSchedule schedule = PeriodicSchedule.of(startDate.toJavaTime().toLocalDate(),
				maturityDate.toJavaTime().toLocalDate(), frequency,
				BusinessDayAdjustment.of(businessDay.toStrata(), calendar.toStrata()), StubConvention.SHORT_INITIAL, isEOM);
		InflationRateCalculation rateCalculation = InflationRateCalculation.builder()
				.index(priceIndex.toStrata())
				.lag(java.time.Period.ofMonths(monthLag))
				.indexCalculationMethod(PriceIndexCalculationMethod.INTERPOLATED)
				.firstIndexValue(indexStartValue)
				.gearing(ValueSchedule.of(realRate / frequency.eventsPerYear()))
				.build();
		return new BondCapitalIndexedSecurityDefinition<CouponInflationZeroCouponInterpolationGearingDefinition>(
				CapitalIndexedBond.builder()
						.securityId(SecurityId.of(SCHEME, issuer))
						.currency(priceIndex.toStrata().getCurrency())
						.notional(notional)
						.accrualSchedule(schedule)
						.rateCalculation(rateCalculation)
						.dayCount(dayCount.toStrata())
						.yieldConvention(yieldConvention.toStrata())
						.legalEntityId(LegalEntityId.of(SCHEME, issuer))
						.settlementDateOffset(DaysAdjustment.ofBusinessDays(settlementDays, calendar.toStrata()))
						.build());
	}

	/**
	 * The bond as seen at date: resolved, settling settlement days later, with the index fixings
	 * known at that date.
	 */
	public BondCapitalIndexedSecurity<Coupon> toDerivative(ZonedDateTime date,
			DoubleTimeSeries<ZonedDateTime> indexFixing, String[] yieldCurveNames) {
		// yieldCurveNames goes unused in this stub, whereas the library's toDerivative uses these
		// names for the curves the bond is discounted on.
		LocalDate valuationDate = date.toJavaTime().toLocalDate();
		LocalDateDoubleTimeSeriesBuilder fixings = LocalDateDoubleTimeSeries.builder();
		for (int i = 0; i < indexFixing.size(); i++) {
			fixings.put(indexFixing.getTimeAt(i).toJavaTime().toLocalDate(), indexFixing.getValueAt(i));
		}
		ResolvedCapitalIndexedBond resolved = bond.resolve(REF_DATA);
		return new BondCapitalIndexedSecurity<Coupon>(resolved,
				resolved.calculateSettlementDateFromValuation(valuationDate, REF_DATA),
				ImmutableRatesProvider.builder(valuationDate)
						.timeSeries(bond.getRateCalculation().getIndex(), fixings.build())
						.build());
	}
}
