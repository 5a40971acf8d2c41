/*
 * Values inflation-linked, capital-indexed bonds described in one input map and returns price and
 * risk figures for each bond. CalcInflationRiskMeasures reads the risk type and builds a
 * real-yield curve, either flat or interpolated through orderCurveMap and createYieldCurve. It
 * sorts the CPI fixings into a timeseries with orderTimeseriesMap and ConvertToZonedDateTime, then
 * checks each bond's fields into parallel arrays. CreateInflationSecuritySet turns those arrays
 * into derivatives, and CalcInflationRiskMeasuresFromDiscountingMethod values each one at the
 * curve rate for its time to maturity. The static DEBUG flag, set through configure, turns console
 * tracing on or off in every method.
 */
package reflex.module;

import com.opengamma.analytics.financial.instrument.bond.BondCapitalIndexedSecurityDefinition;
import com.opengamma.analytics.financial.instrument.index.IndexPrice;
import com.opengamma.analytics.financial.instrument.inflation.CouponInflationZeroCouponInterpolationGearingDefinition;
import com.opengamma.analytics.financial.interestrate.bond.definition.BondCapitalIndexedSecurity;
import com.opengamma.analytics.financial.interestrate.bond.method.BondCapitalIndexedSecurityDiscountingMethod;
import com.opengamma.analytics.financial.interestrate.payments.derivative.Coupon;
import com.opengamma.analytics.financial.model.interestrate.curve.YieldCurve;
import com.opengamma.analytics.math.curve.ConstantDoublesCurve;
import com.opengamma.analytics.math.curve.InterpolatedDoublesCurve;
import com.opengamma.analytics.math.interpolation.CombinedInterpolatorExtrapolator;
import com.opengamma.analytics.math.interpolation.DoubleQuadraticInterpolator1D;
import com.opengamma.analytics.math.interpolation.FlatExtrapolator1D;
import com.opengamma.analytics.math.interpolation.LinearExtrapolator1D;
import com.opengamma.analytics.math.interpolation.LinearInterpolator1D;
import com.opengamma.analytics.util.time.TimeCalculator;
import com.opengamma.financial.convention.businessday.BusinessDayConvention;
import com.opengamma.financial.convention.businessday.BusinessDayConventionFactory;
import com.opengamma.financial.convention.calendar.Calendar;
import com.opengamma.financial.convention.calendar.MondayToFridayCalendar;
import com.opengamma.financial.convention.daycount.DayCount;
import com.opengamma.financial.convention.daycount.DayCountFactory;
import com.opengamma.financial.convention.yield.YieldConvention;
import com.opengamma.financial.convention.yield.YieldConventionFactory;
import com.opengamma.util.money.Currency;
import com.opengamma.util.time.DateUtils;
import com.opengamma.util.timeseries.DoubleTimeSeries;
import com.opengamma.util.timeseries.zoneddatetime.ArrayZonedDateTimeDoubleTimeSeries;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.time.calendar.Period;
import javax.time.calendar.ZonedDateTime;

import rapture.common.exception.RaptException;

import reflex.IReflexHandler;
import reflex.ReflexException;
import reflex.importer.Module;
import reflex.value.ReflexValue;

/**
 * Apart from the stored handler, the only instance state is the risk type, which each
 * CalcInflationRiskMeasures call writes before reading it again in its pricing loop.
 */
public class InflationAnalytics implements Module {

	/**
	 * Static, so a value set through configure on any instance changes tracing for all instances
	 * and for the static helpers below.
	 */
	public static boolean DEBUG = true;

	// supported risk types
	private static final String TYPE_RISK = "risk";
	/**
	 * Compared with the trimmed, lower-cased riskType input, so " Reval " and "REVAL" both select
	 * revaluation.
	 */
	private static final String TYPE_REVAL = "reval";

	// supported business day conventions
	private static final String BUSINESS_DAY_CONVENTION_FOLLOWING = "following";

	// supported day count conventions
	private static final String DAY_COUNT_ACT_ACT = "act/act";

	// supported currencies
	private static final String CURRENCY_USD = "usd";

	// supported yield conventions
	private static final String YIELD_CONVENTION_REAL = "real";

	// supported curve interpolators
	private static final String CURVE_INTERPOLATOR_QUADRATIC = "quadratic";
	/**
	 * The interpolator and extrapolator both accept "linear", but they are compared against
	 * different input fields, so the shared literal causes no clash.
	 */
	private static final String CURVE_INTERPOLATOR_LINEAR = "linear";

	// supported curve extrapolators
	private static final String CURVE_EXTRAPOLATOR_LINEAR = "linear";
	/**
	 * "flat" is also the curve-type key below, but that key is looked up in the curve map itself
	 * and not in the extrapolator field.
	 */
	private static final String CURVE_EXTRAPOLATOR_FLAT = "flat";

	// supported curve types
	private static final String CURVE_TYPE_FLAT = "flat";

	// Misc Defaults
	private static final double NO_OF_DAYS_IN_YEAR = 360.0;
	/**
	 * These divisors turn tenor labels into year fractions in createYieldCurve: "6M" is 6/12 =
	 * 0.5, "2W" is 2/52 ≈ 0.0385 and "1D" is 1/360 ≈ 0.00278 years.
	 */
	private static final double NO_OF_MONTHS_IN_YEAR = 12.0;
	private static final double NO_OF_WEEKS_IN_YEAR = 52.0;
	// default bond parameters
	private static final double NOTIONAL = 1.0;

	// to convert to $ and basis points
	private static final double ADJ_DV01 = 1e6;
	/**
	 * Every bond is built with NOTIONAL 1, so DV01 is multiplied by 1e6 to report it for one
	 * million notional, and YV01 is multiplied by 100 to show the yield change in percent.
	 */
	private static final double ADJ_YV01 = 1e2;
	/**
	 * Applied to the raw second-difference convexity, which would otherwise be 100 times larger.
	 */
	private static final double ADJ_CONVEXITY = 1e-2;
	/**
	 * One basis point. It is used as the yield bump for duration, convexity and DV01, and also as
	 * the dirty-price bump for YV01.
	 */
	private static final double BASIS_POINT = 1e-4;
	/**
	 * Prices come back per unit notional, so 1.0234 is reported as 102.34, a percentage of par.
	 */
	private static final double ADJ_PRICE = 100;

	private IReflexHandler handler;

	/**
	 * 1 means "risk" and 2 means "reval". It is overwritten at the start of every
	 * CalcInflationRiskMeasures call, so it reflects only the current request.
	 */
	private int iInflationRiskType = 1;

	/**
	 * A single calculator shared by every call and every bond; the bond and yield are passed in on
	 * each use.
	 */
	private static final BondCapitalIndexedSecurityDiscountingMethod METHOD_BOND_INFLATION = new BondCapitalIndexedSecurityDiscountingMethod();

	/**
	 * Ignores the name and the arguments and returns VOID, which agrees with handlesKeyhole
	 * reporting false.
	 */
	public ReflexValue keyholeCall(String name, List<ReflexValue> values) {
		return ReflexValue.VOID;
	}

	public boolean handlesKeyhole() {
		return false;

	}

	@Override
	public boolean canUseReflection() {
		return true;
	}

	@Override
	public void configure(List<ReflexValue> parameters) {
		// An empty list leaves DEBUG at its current value.
		if (parameters.isEmpty()) {
			return;

		} else if (parameters.size() == 1) {
			// Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" turns
			// tracing off.
			String configParam = parameters.get(0).asString();
			// Currently the only param is a boolean that registers whether
			// to print the debug
			InflationAnalytics.DEBUG = Boolean.parseBoolean(configParam);
			System.out.println("InflationAnalytics : Debug is set to " + InflationAnalytics.DEBUG);
			return;
		} else {
			// Two or more parameters are rejected with nothing changed.
			throw new RaptException("InflationAnalytics accepts a single configuration string");
		}
	}

	public void setReflexHandler(IReflexHandler handler) {
		this.handler = handler;

	}

	/**
	 * Expects one map with riskType, inflationCurve (interpolator, extrapolator, curve), cpi
	 * (name, currency, releaseLagInDays, validityLagInMonths, cpiIndex) and inputBonds keyed by
	 * name. It returns a map from each bond name to its measures. Every field is checked before
	 * any security is built, so one bad bond rejects the whole request.
	 */
	@SuppressWarnings("unchecked")
	public ReflexValue CalcInflationRiskMeasures(List<ReflexValue> params) throws Exception {

		if (DEBUG) {
			System.out.println("------------------------------- Function : CalcInflationRiskMeasures ------------------------------");
		}

		// Both checks throw the same message, so a wrong argument count and a non-map argument
		// look the same to the caller.
		if (params.size() != 1) {
			throw new ReflexException(-1, "CalcInflationRiskMeasures needs one map parameter");
		}
		if (!(params.get(0).isMap())) {
			throw new ReflexException(-1, "CalcInflationRiskMeasures needs one map parameter");
		}

		/*
		 * Input Map structure definition For each inflation input bond, user
		 * needs to specify : issuer, issueDate, maturityDate, valuationDate,
		 * currency, businessDayConvention, dayCount convention, yieldConvention,
		 * coupon, couponFrequency, cpiIndexStart, settlementDays and isEOM
		 * (the notional is always defaulted). For the CPI Index user needs
		 * to specify : name, currency, releaseLagInDays, validityLagInMonths
		 * and the cpiIndex timeseries. In addition, need to specify the
		 * Inflation Curve and the riskType (risk/reval)
		 */

		Map<String, Object> mapInput = params.get(0).asMap();

		if (DEBUG) {
			System.out.println(mapInput);
		}

		// Risk measure type
		String strRiskType = null;
		try {
			// The try turns a non-string value into a RaptException. A missing key leaves null,
			// which then fails at the trim below with a NullPointerException outside this wrapper.
			strRiskType = (String) mapInput.get("riskType");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		// Any value other than "risk" or "reval", after trimming and lower-casing, stops the call
		// before the curve is read.
		if (strRiskType.trim().toLowerCase().equals(TYPE_RISK)) {
			iInflationRiskType = 1;
		} else if (strRiskType.trim().toLowerCase().equals(TYPE_REVAL)) {
			iInflationRiskType = 2;
		} else {
			throw new ReflexException(-1, "Risk type is not valid");
		}

		if (DEBUG) {
			System.out.println("Risk type : " + iInflationRiskType);
		}

		/*
		 * Step 1 : Get the curve inputs : interpolator, extrapolator and
		 * curve
		 */
		Map<String, Object> mapInflationCurve = new HashMap<String, Object>();
		try {
			// The cast checks only that the value is a Map; its entries are not checked, so
			// non-string values pass here and fail later at the String casts.
			mapInflationCurve = (Map<String, Object>) mapInput.get("inflationCurve");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		String strCurveInterpolator = null;
		String strCurveExtrapolator = null;

		// recover curve interpolator
		try {
			strCurveInterpolator = (String) mapInflationCurve.get("interpolator");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		// recover curve extrapolator
		try {
			strCurveExtrapolator = (String) mapInflationCurve.get("extrapolator");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		// recover curve tenor/yield
		Map<String, Object> mapCurveUnordered = new HashMap<String, Object>();
		try {
			mapCurveUnordered = (Map<String, Object>) mapInflationCurve.get("curve");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		/*
		 * Step 2: Get the CPI Index details : name, currency, release lag
		 * and validity lag. Also get the cpiIndex timeseries
		 */
		Map<String, Object> mapCPIDetails = new HashMap<String, Object>();
		try {
			mapCPIDetails = (Map<String, Object>) mapInput.get("cpi");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		// Create an internal rates curve based on the inputs
		YieldCurve objInflationCurve = null;
		// A curve map holding "flat" or "FLAT" becomes a constant curve at that rate, and any
		// tenor keys, the interpolator and the extrapolator are then ignored. If both keys are
		// present the upper-case one wins. Other casings such as "Flat" take the tenor path, where
		// orderCurveMap drops them.
		if (mapCurveUnordered.containsKey(CURVE_TYPE_FLAT.toLowerCase()) 
				|| mapCurveUnordered.containsKey(CURVE_TYPE_FLAT.toUpperCase())) {
			String strFlatKey = mapCurveUnordered.containsKey(CURVE_TYPE_FLAT.toUpperCase())
					? CURVE_TYPE_FLAT.toUpperCase() : CURVE_TYPE_FLAT.toLowerCase();
			objInflationCurve = YieldCurve.from(ConstantDoublesCurve.from(Double.parseDouble((String) 
					mapCurveUnordered.get(strFlatKey))));
		} else {
			// The tenors are ordered first because createYieldCurve fills its arrays in map order,
			// and orderCurveMap returns them in increasing maturity.
			LinkedHashMap<String, Object> mapCurve = orderCurveMap(mapCurveUnordered);
			objInflationCurve = createYieldCurve(mapCurve, 
					strCurveInterpolator, strCurveExtrapolator);
		}

		// Get the CPI index entire Timeseries
		Map<String, Object> mapCPIUnordered = new HashMap<String, Object>();
		try {
			// Expected to map yyyy-MM-dd date strings to numeric strings; orderTimeseriesMap
			// parses both.
			mapCPIUnordered = (Map<String, Object>) mapCPIDetails.get("cpiIndex");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		if (DEBUG) {
			System.out.println("No. of CPI Index values in the timeseries  : " + mapCPIUnordered.size());
		}

		// The TreeMap returns entries in ascending date order, so the arrays built below are
		// chronological.
		Map<ZonedDateTime, Double> mapCPI = orderTimeseriesMap(mapCPIUnordered);

		ZonedDateTime[] adtCPIDate = new ZonedDateTime[mapCPI.size()];
		double[] adblCPIValue = new double[mapCPI.size()];
		int idx = 0;
		for (Map.Entry<ZonedDateTime, Double> mapCPIEntry : mapCPI.entrySet()) {

			adtCPIDate[idx] = mapCPIEntry.getKey();
			adblCPIValue[idx] = mapCPIEntry.getValue();

			if (DEBUG) {
				System.out.println("CPI date  : " + adtCPIDate[idx]);
				System.out.println("CPI value  : " + adblCPIValue[idx]);
			}

			idx++;
		}

		// The dates and values arrays were filled at the same index, so each date stays paired
		// with its fixing.
		DoubleTimeSeries<ZonedDateTime> cpiIndexTS = new ArrayZonedDateTimeDoubleTimeSeries(adtCPIDate,
				adblCPIValue);
		String strCPIName = null;
		String strCPICurrency = null;
		Currency objCPICurrency = null;
		try {
			strCPIName = (String) mapCPIDetails.get("name");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		try {
			strCPICurrency = (String) mapCPIDetails.get("currency");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		// Only USD is accepted for the index; the same Currency is passed twice to IndexPrice
		// below.
		if (strCPICurrency.trim().toLowerCase().equals(CURRENCY_USD)) {
			objCPICurrency = Currency.USD;
		} else {
			throw new ReflexException(-1, "CPI currency is not valid");
		}

		int iCPIReleaseLagInDays = 0;
		Period objCPIReleaseLagInDays = null;
		try {
			// Parsed as a double and then truncated toward zero, so "30.9" gives 30 days and
			// "-0.5" gives 0, which passes the check below.
			iCPIReleaseLagInDays = (int) Double.parseDouble((String) mapCPIDetails.get("releaseLagInDays"));
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}
		if (iCPIReleaseLagInDays >= 0) {
			objCPIReleaseLagInDays = Period.ofDays(iCPIReleaseLagInDays);
		} else {
			throw new ReflexException(-1, "CPI release lag is not valid");
		}

		int iCPIValidityLagInMonths = 0;
		try {
			// Truncated the same way but given no range check; it goes unchanged to every bond
			// definition in CreateInflationSecuritySet.
			iCPIValidityLagInMonths = (int) Double.parseDouble((String) mapCPIDetails.get("validityLagInMonths"));
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		// One index object is shared by every bond in the request, so all bonds use the same
		// release lag.
		IndexPrice priceIndexCPI = new IndexPrice(strCPIName, objCPICurrency, objCPICurrency, objCPIReleaseLagInDays);

		/*
		 * Step 3: Get the Bond portfolio details, keyed by bond name
		 */
		Map<String, Object> mapBonds = new HashMap<String, Object>();
		try {
			// Keys are bond names and become the keys of the result map; each value must be a map
			// of string fields.
			mapBonds = (Map<String, Object>) mapInput.get("inputBonds");
		} catch (Throwable e1) {
			throw new RaptException(e1.getMessage());
		}

		// All of these arrays are indexed together by idx, so slot k in each one describes the
		// same bond. Their order is the iteration order of mapBonds, which also sets the order of
		// the output map.
		String[] astrBondName = new String[mapBonds.size()];
		String[] astrBondCurrency = new String[mapBonds.size()];
		String[] astrBondIssuer = new String[mapBonds.size()];
		String[] astrBondBusinessDayConvention = new String[mapBonds.size()];
		String[] astrBondDayCount = new String[mapBonds.size()];
		String[] astrBondYieldConvention = new String[mapBonds.size()];
		double[] adblBondNotional = new double[mapBonds.size()];
		double[] adblBondCPIIndexStart = new double[mapBonds.size()];
		double[] adblBondRealCoupon = new double[mapBonds.size()];
		double[] adblBondTimeToMaturity = new double[mapBonds.size()];

		int[] aiBondCouponFrequency = new int[mapBonds.size()];
		int[] aiBondSettlementDays = new int[mapBonds.size()];
		boolean[] ablBondIsEOM = new boolean[mapBonds.size()];

		Period[] apBondCouponFrequency = new Period[mapBonds.size()];
		ZonedDateTime[] adtBondIssueDate = new ZonedDateTime[mapBonds.size()];
		ZonedDateTime[] adtBondMaturityDate = new ZonedDateTime[mapBonds.size()];
		ZonedDateTime[] adtBondValuationDate = new ZonedDateTime[mapBonds.size()];
		BusinessDayConvention[] aobjBondBusinessDayConvention = new BusinessDayConvention[mapBonds.size()];
		DayCount[] aobjBondDayCount = new DayCount[mapBonds.size()];
		Calendar[] aobjBondCalendar = new Calendar[mapBonds.size()];
		YieldConvention[] aobjBondYieldConvention = new YieldConvention[mapBonds.size()];

		idx = 0;
		Map<String, Object> mapBondDetails = new HashMap<String, Object>();
		for (Map.Entry<String, Object> mapBondEntry : mapBonds.entrySet()) {

			// get the bond name
			astrBondName[idx] = mapBondEntry.getKey();

			// populate bond inputs
			mapBondDetails = (Map<String, Object>) mapBondEntry.getValue();

			// bond currency
			// support only USD for now.
			try {
				astrBondCurrency[idx] = (String) mapBondDetails.get("currency");
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// Only USD bonds are accepted; the currency is used to choose the calendar and is not
			// passed to the security otherwise.
			if (astrBondCurrency[idx].trim().toLowerCase().equals(CURRENCY_USD)) {
				aobjBondCalendar[idx] = new MondayToFridayCalendar("USD");
			} else {
				throw new ReflexException(-1, "Bond calendar is not valid");
			}

			// bond notional, always defaulted
			try {
				adblBondNotional[idx] = NOTIONAL;
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// Bond issuer
			try {
				astrBondIssuer[idx] = (String) mapBondDetails.get("issuer");
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// CPI index at issue date
			try {
				// Must parse to a number; it is checked as strictly positive just below, so a zero
				// or negative index level stops the request.
				adblBondCPIIndexStart[idx] = Double.parseDouble((String) mapBondDetails.get("cpiIndexStart"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			if (adblBondCPIIndexStart[idx] <= 0) {
				throw new ReflexException(-1, "CPI index @ bond issue is not valid");
			}

			// Bond coupon
			try {
				adblBondRealCoupon[idx] = Double.parseDouble((String) mapBondDetails.get("coupon"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			if (adblBondRealCoupon[idx] > 0) {

			} else {
				throw new ReflexException(-1, "Bond real coupon is not valid");
			}

			// Bond coupon frequency
			try {
				// Integer.parseInt is used here, unlike the double parsing of the other counts, so
				// "2.0" fails and is rethrown as a RaptException.
				aiBondCouponFrequency[idx] = Integer.parseInt((String) mapBondDetails.get("couponFrequency"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// Only 1, 2 and 4 are accepted, giving 12-, 6- and 3-month periods. Values 0, 3 and 5
			// to 12 pass the range test but reach the inner else, with the same message as values
			// outside the range.
			if (aiBondCouponFrequency[idx] >= 0 && aiBondCouponFrequency[idx] <= 12) {

				// translate the frequency into a Period object
				if (aiBondCouponFrequency[idx] == 1) {
					apBondCouponFrequency[idx] = Period.ofMonths(12);
				} else if (aiBondCouponFrequency[idx] == 2) {
					apBondCouponFrequency[idx] = Period.ofMonths(6);
				} else if (aiBondCouponFrequency[idx] == 4) {
					apBondCouponFrequency[idx] = Period.ofMonths(3);
				} else {
					throw new ReflexException(-1, "Bond coupon frequency is not valid");
				}

			} else {
				throw new ReflexException(-1, "Bond coupon frequency is not valid");
			}

			// issue date
			try {
				// ConvertToZonedDateTime splits on "-", so the date must be in year-month-day
				// order.
				adtBondIssueDate[idx] = ConvertToZonedDateTime((String) mapBondDetails.get("issueDate"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// maturity date
			try {
				adtBondMaturityDate[idx] = ConvertToZonedDateTime((String) mapBondDetails.get("maturityDate"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// validation : issue date should be less than maturity date
			if (DateUtils.getExactDaysBetween(adtBondIssueDate[idx], adtBondMaturityDate[idx]) < 0) {
				// Reached only when maturity falls before issue; equal dates give zero days and
				// pass.
				throw new ReflexException(-1, "Issue date is greater than the Bond maturity date");
			}

			// Bond isEOM (to determine if End-Of-Month convention applies)
			try {
				// A missing value gives null, and Boolean.parseBoolean(null) is false, so the
				// end-of-month rule is off unless "true" is given.
				ablBondIsEOM[idx] = Boolean.parseBoolean((String) mapBondDetails.get("isEOM"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// Bond business day convention
			try {
				astrBondBusinessDayConvention[idx] = (String) mapBondDetails.get("businessDayConvention");
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// Only "following" is accepted; it is resolved by name from the library factory.
			if (astrBondBusinessDayConvention[idx].trim().toLowerCase().equals(BUSINESS_DAY_CONVENTION_FOLLOWING)) {
				aobjBondBusinessDayConvention[idx] = BusinessDayConventionFactory.INSTANCE
						.getBusinessDayConvention("Following");
			} else {
				throw new ReflexException(-1, "Bond business day convention not valid");
			}

			// Bond day count
			try {
				astrBondDayCount[idx] = (String) mapBondDetails.get("dayCount");
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			if (astrBondDayCount[idx].trim().toLowerCase().equals(DAY_COUNT_ACT_ACT)) {
				// The input "act/act" is mapped to the factory's "Actual/Actual ISDA" day count.
				aobjBondDayCount[idx] = DayCountFactory.INSTANCE.getDayCount("Actual/Actual ISDA");
			} else {
				throw new ReflexException(-1, "Bond day count convention not valid");
			}

			// Bond yield convention
			try {
				astrBondYieldConvention[idx] = (String) mapBondDetails.get("yieldConvention");
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			if (astrBondYieldConvention[idx].trim().toLowerCase().equals(YIELD_CONVENTION_REAL)) {
				// The input "real" is mapped to the factory's "US I/L real" convention, which the
				// discounting method uses for yield and price conversions.
				aobjBondYieldConvention[idx] = YieldConventionFactory.INSTANCE.getYieldConvention("US I/L real");
			} else {
				throw new ReflexException(-1, "Bond yield convention not valid");
			}

			// Bond settlement days
			try {
				// Truncated toward zero, so "2.7" gives 2; only negative results are rejected
				// below.
				aiBondSettlementDays[idx] = (int) Double.parseDouble((String) mapBondDetails.get("settlementDays"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			// validation of settlement days
			if (aiBondSettlementDays[idx] < 0) {
				throw new ReflexException(-1, "Bond settlement days is not valid");
			}

			// Finally, bond valuation date
			try {
				// The valuation date is set per bond, so bonds in one request may be valued on
				// different dates.
				adtBondValuationDate[idx] = ConvertToZonedDateTime((String) mapBondDetails.get("valuationDate"));
			} catch (Throwable e1) {
				throw new RaptException(e1.getMessage());
			}

			if (DateUtils.getExactDaysBetween(adtBondValuationDate[idx], adtBondMaturityDate[idx]) < 0) {
				// A valuation date equal to maturity passes, giving a time to maturity of 0.
				throw new ReflexException(-1, "Valuation date is greater than the Bond maturity date (Bond has matured!)");
			}

			// A year fraction, the same unit as the curve's tenor axis, so it can be used directly
			// as the point at which the curve is read.
			adblBondTimeToMaturity[idx] = TimeCalculator.getTimeBetween(adtBondValuationDate[idx], adtBondMaturityDate[idx]);

			// increment
			idx++;

		}

		/*
		 * Step 4: Create the inflation securities
		 */

		if (DEBUG) {
			System.out.println("Creating a set of Inflation-indexed securities for the given bond details...");
		}

		// CreateInflationSecuritySet reads every array at the same index, so each must still hold
		// one slot per bond in the same order.
		@SuppressWarnings("rawtypes")
		BondCapitalIndexedSecurity<Coupon>[] aBond = CreateInflationSecuritySet(priceIndexCPI, cpiIndexTS, iCPIValidityLagInMonths, 
				astrBondName, adtBondValuationDate, adtBondIssueDate, adblBondCPIIndexStart, adtBondMaturityDate, 
				apBondCouponFrequency, adblBondNotional, adblBondRealCoupon, aobjBondBusinessDayConvention,
				aiBondSettlementDays, aobjBondCalendar, aobjBondDayCount, aobjBondYieldConvention, ablBondIsEOM,
				astrBondIssuer);

		if (DEBUG) {
			System.out.println("SUCCESS : Created a set of Inflation-indexed securities");
		}

		/*
		 * Step 5: Call the appropriate discounting method to calculate
		 * appropriate risk
		 */

		LinkedHashMap<String, Object> mapOutRiskMeasures = new LinkedHashMap<String, Object>();

		/*
		 * Iterate around the bonds and price/risk each one
		 */
		for (int i = 0; i < aBond.length; i++) {

			if (DEBUG) {
				System.out.println("Calculating risk measure for Option : " + astrBondName[i]);
			}

			LinkedHashMap<String, Object> mapInflationRiskMeasures = new LinkedHashMap<String, Object>();

			// For "risk", each bond still gets an entry, but it holds an empty map.
			if (iInflationRiskType == 1) {
				// delta here is actually the CPI index, which is immutable and
				// available via the CPI timeseries
				// currently, we don't support this risk type.
				
			} else if (iInflationRiskType == 2) {
				// Reads the curve at the bond's time to maturity. A flat curve gives every bond
				// the same rate; an interpolated curve uses the chosen extrapolator for maturities
				// before the first tenor or after the last one. The rate is passed on as the
				// bond's real yield.
				double dblYield = objInflationCurve.getInterestRate(adblBondTimeToMaturity[i]);
				mapInflationRiskMeasures = CalcInflationRiskMeasuresFromDiscountingMethod(astrBondName[i], aBond[i], 
						dblYield);
			}
			
			// Bond names come from map keys and are unique, so no entry overwrites another.
			mapOutRiskMeasures.put(astrBondName[i], mapInflationRiskMeasures);
		}


		if (DEBUG) {
			System.out.println("------------------------------------------------------------------------------------------------");
		}

		// The LinkedHashMap keeps the bonds in the order they were processed.
		return new ReflexValue(mapOutRiskMeasures);

	}


	/*
	 * Method to sort the inflation curve
	 * Simply puts it in order of the tenors - with 1D-30Y
	 */
	private static final LinkedHashMap<String, Object> orderCurveMap(Map<String, Object> mapCurveUnordered) throws Exception {

		if (DEBUG) {
			System.out.println("-------------------------------- Function : orderCurveMap --------------------------------");
		}

		LinkedHashMap<String, Object> mapCurveOrdered = new LinkedHashMap<String, Object>();

		// A fixed tenor list in ascending maturity, with 11M placed before 1Y. Keys must match
		// exactly, so "12M", "6m" or "25Y" are dropped, and the result may be shorter than the
		// input or empty.
		String[] astrCurveTenor = new String[] {"1D", "2D","1W", "2W", "1M", "2M", "3M", "4M", "5M","6M", "7M", "8M", "9M",
				"10M","11M", "1Y", "2Y", "3Y", "4Y", "5Y","6Y", "7Y", "8Y", "9Y", "10Y","15Y", "20Y", "30Y"};

		for (int i = 0; i < astrCurveTenor.length; i++) {
			// Walking the fixed list instead of the input map is what produces the ascending
			// order.
			if (mapCurveUnordered.containsKey(astrCurveTenor[i])) {
				mapCurveOrdered.put(astrCurveTenor[i], mapCurveUnordered.get(astrCurveTenor[i]));
			}
		}

		if (DEBUG) {
			System.out.println("------------------------------------------------------------------------------------------------");
		}

		return mapCurveOrdered;

	}


	/*
	 * Create a yield curve
	 */
	private static final YieldCurve createYieldCurve(LinkedHashMap<String, Object> mapCurve, String strCurveInterpolator, 
			String strCurveExtrapolator) throws Exception {

		if (DEBUG) {
			System.out.println("-------------------------------- Function : createYieldCurve --------------------------------");
		}

		// The three arrays are filled in the map's iteration order, which after orderCurveMap runs
		// from short to long tenors.
		String[] astrTenor = new String[mapCurve.size()];
		double[] adblTenor = new double[mapCurve.size()];
		double[] adblYield = new double[mapCurve.size()];
		int idx = 0;

		for (Map.Entry<String, Object> mapTenorEntry : mapCurve.entrySet()) {

			// get the maturity tenor (as key)
			astrTenor[idx] = mapTenorEntry.getKey();
			// Checks run for M, Y, W and D in that order, and the first letter found decides the
			// unit: "6M" gives 0.5, "10Y" gives 10, "2W" gives 2/52. A key with none of these
			// letters would leave its tenor at 0.0, but orderCurveMap passes only lettered keys.
			if (astrTenor[idx].contains("M")) {
				adblTenor[idx] = Double.parseDouble((astrTenor[idx].split("M"))[0])/NO_OF_MONTHS_IN_YEAR;
			} else if (astrTenor[idx].contains("Y")) {
				adblTenor[idx] = Double.parseDouble((astrTenor[idx].split("Y"))[0]);
			} else if (astrTenor[idx].contains("W")) {
				adblTenor[idx] = Double.parseDouble((astrTenor[idx].split("W"))[0])/NO_OF_WEEKS_IN_YEAR;
			} else if (astrTenor[idx].contains("D")) {
				adblTenor[idx] = Double.parseDouble((astrTenor[idx].split("D"))[0])/NO_OF_DAYS_IN_YEAR;
			}

			// populate yield (as value)
			adblYield[idx] = Double.parseDouble((String) mapTenorEntry.getValue());

			if (DEBUG) {
				System.out.println("Curve Tenor (as str) : " + astrTenor[idx]);
				System.out.println("Curve Tenor (as period): " + adblTenor[idx]);
				System.out.println("Curve Yield : " + adblYield[idx]);
			}

			idx++;
		}

		CombinedInterpolatorExtrapolator objCombinedInterpolatorExtrapolator = null;
		// There are four supported pairs, and the chosen extrapolator is used at both ends of the
		// curve. Any other pair leaves the combined object null when it is passed to
		// InterpolatedDoublesCurve.from; a null string fails at trim.
		if (strCurveInterpolator.trim().toLowerCase().equals(CURVE_INTERPOLATOR_LINEAR) 
				&& strCurveExtrapolator.trim().toLowerCase().equals(CURVE_EXTRAPOLATOR_LINEAR)) {
			LinearInterpolator1D objLI = new LinearInterpolator1D();
			// The linear extrapolator is built on the same linear interpolator used inside the
			// curve.
			LinearExtrapolator1D objLE = new LinearExtrapolator1D(objLI);
			objCombinedInterpolatorExtrapolator = new CombinedInterpolatorExtrapolator(objLI, objLE, objLE);
		} else if (strCurveInterpolator.trim().toLowerCase().equals(CURVE_INTERPOLATOR_LINEAR) 
				&& strCurveExtrapolator.trim().toLowerCase().equals(CURVE_EXTRAPOLATOR_FLAT)) {
			LinearInterpolator1D objLI = new LinearInterpolator1D();
			FlatExtrapolator1D objFE = new FlatExtrapolator1D();
			objCombinedInterpolatorExtrapolator = new CombinedInterpolatorExtrapolator(objLI, objFE, objFE);
		} else if (strCurveInterpolator.trim().toLowerCase().equals(CURVE_INTERPOLATOR_QUADRATIC) 
				&& strCurveExtrapolator.trim().toLowerCase().equals(CURVE_EXTRAPOLATOR_FLAT)) {
			DoubleQuadraticInterpolator1D objDQI = new DoubleQuadraticInterpolator1D();
			FlatExtrapolator1D objFE = new FlatExtrapolator1D();
			objCombinedInterpolatorExtrapolator = new CombinedInterpolatorExtrapolator(objDQI, objFE, objFE);
		} else if (strCurveInterpolator.trim().toLowerCase().equals(CURVE_INTERPOLATOR_QUADRATIC) 
				&& strCurveExtrapolator.trim().toLowerCase().equals(CURVE_EXTRAPOLATOR_LINEAR)) {
			// Quadratic inside the curve, but the linear extrapolator gets its own
			// LinearInterpolator1D and not the quadratic one.
			DoubleQuadraticInterpolator1D objDQI = new DoubleQuadraticInterpolator1D();
			LinearInterpolator1D objLI = new LinearInterpolator1D();
			LinearExtrapolator1D objLE = new LinearExtrapolator1D(objLI);
			objCombinedInterpolatorExtrapolator = new CombinedInterpolatorExtrapolator(objDQI, objLE, objLE);
		}

		// Tenors become the x values and yields the y values; the curve is wrapped as a YieldCurve
		// and read by getInterestRate.
		InterpolatedDoublesCurve objDoublesCurve 
		= InterpolatedDoublesCurve.from(adblTenor, adblYield, objCombinedInterpolatorExtrapolator);


		if (DEBUG) {
			System.out.println("------------------------------------------------------------------------------------------------");
		}

		return YieldCurve.from(objDoublesCurve);

	}


	/*
	 * Background method to convert a yyyy-MM-dd date string into a UTC date
	 */
	private static final ZonedDateTime ConvertToZonedDateTime(String strDate) throws Exception {

		if (DEBUG) {
			System.out.println("-------------------------------- Function : ConvertToZonedDateTime --------------------------------");
		}

		// "2013-07-15" splits into 2013, 7 and 15; leading zeros are harmless. Parts after the
		// third are ignored, and fewer than three parts throw ArrayIndexOutOfBoundsException.
		String[] dateParse = strDate.split("-");

		if (DEBUG) {
			System.out.println("------------------------------------------------------------------------------------------------");
		}

		// Integer.parseInt rejects spaces or non-digits, so " 2013" throws NumberFormatException.
		return DateUtils.getUTCDate(Integer.parseInt(dateParse[0]), Integer.parseInt(dateParse[1]), 
				Integer.parseInt(dateParse[2]));

	}


	/*
	 * Method to sort a timeseries map by date
	 */
	private static final Map<ZonedDateTime, Double> orderTimeseriesMap(Map<String, Object> mapTSUnordered) 
			throws Exception {

		if (DEBUG) {
			System.out.println("-------------------------------- Function : orderTimeseriesMap --------------------------------");
		}

		// The TreeMap sorts keys by date. Two strings for the same day, such as "2013-7-1" and
		// "2013-07-01", become one key, and the later entry in iteration order wins.
		Map<ZonedDateTime, Double> mapTSOrdered = new TreeMap<ZonedDateTime, Double>();
		SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");

		for (Map.Entry<String, Object> mapTSEntry : mapTSUnordered.entrySet()) {
			// Values must be numeric strings; a non-string value throws ClassCastException, which
			// is not wrapped.
			mapTSOrdered.put(ConvertToZonedDateTime(mapTSEntry.getKey()), 
					Double.parseDouble((String) mapTSEntry.getValue()));
		}

		if (DEBUG) {
			System.out.println("------------------------------------------------------------------------------------------------");
		}

		return mapTSOrdered;

	}


	/*
	 * Background method to create a set of Inflation-indexed securities,
	 * only one type for now - bond when input is bond.
	 */
	@SuppressWarnings("rawtypes")
	private static final BondCapitalIndexedSecurity<Coupon>[] CreateInflationSecuritySet(IndexPrice priceIndexCPI, 
			DoubleTimeSeries<ZonedDateTime> cpiIndexTS, int iCPIValidityLagInMonths, String[] astrBondName, 
			ZonedDateTime[] adtBondValuationDate,	ZonedDateTime[] adtBondIssueDate, double[] adblBondCPIIndexStart, 
			ZonedDateTime[] adtBondMaturityDate, Period[] apBondCouponFrequency, double[] adblBondNotional, 
			double[] adblBondRealCoupon, BusinessDayConvention[] aobjBondBusinessDayConvention,
			int[] aiBondSettlementDays, Calendar[] aobjBondCalendar, DayCount[] aobjBondDayCount, 
			YieldConvention[] aobjBondYieldConvention, boolean[] ablBondIsEOM, String[] astrBondIssuer) 
					throws Exception {

		if (DEBUG) {
			System.out.println("-------------------------------- Function : CreateInflationSecuritySet --------------------------------");
		}

		// Built as a raw array because Java cannot create a generic array directly; the element
		// type is fixed by the assignment.
		BondCapitalIndexedSecurity<Coupon>[] aBond = new BondCapitalIndexedSecurity[astrBondName.length];

		// Loops by the length of the names array, so every other array must be at least that long.
		for (int i = 0; i < astrBondName.length; i++) {

			if (DEBUG) {
				System.out.println("------------------------------------------------------------------------------------");
				System.out.println("Creating a Inflation security with the following specification : ");
				System.out.println("--> Name : " + astrBondName[i]);
				System.out.println("--> Issuer : " + astrBondIssuer[i]);
				System.out.println("--> Issue Date : " + adtBondIssueDate[i]);
				System.out.println("--> Maturity Date : " + adtBondMaturityDate[i]);
				System.out.println("--> Notional : " + adblBondNotional[i]);
				System.out.println("--> Coupon : " + adblBondRealCoupon[i]);
				System.out.println("--> Yield Convention : " + aobjBondYieldConvention[i]);
				System.out.println("--> CPI index @ Issue date : " + adblBondCPIIndexStart[i]);
				System.out.println("--> No of Settlement Days : " + aiBondSettlementDays[i]);
				System.out.println("--> Day Count Convention : " + aobjBondDayCount[i]);
				System.out.println("--> Business Day Convention : " + aobjBondBusinessDayConvention[i]);
				System.out.println("--> Does EOM Convention apply? : " + ablBondIsEOM[i]);
				System.out.println("------------------------------------------------------------------------------------");
			}

			// Create the bond inflation security
			BondCapitalIndexedSecurityDefinition<CouponInflationZeroCouponInterpolationGearingDefinition> 
			aBondDef = BondCapitalIndexedSecurityDefinition.fromInterpolation(priceIndexCPI, 
					iCPIValidityLagInMonths, adtBondIssueDate[i], adblBondCPIIndexStart[i], adtBondMaturityDate[i], 
					apBondCouponFrequency[i], adblBondNotional[i], adblBondRealCoupon[i], 
					aobjBondBusinessDayConvention[i], aiBondSettlementDays[i], aobjBondCalendar[i], 
					aobjBondDayCount[i], aobjBondYieldConvention[i], ablBondIsEOM[i], astrBondIssuer[i]);
					
			// Each definition is converted to a derivative at its own bond's valuation date, using
			// the CPI series shared by all bonds. The string array supplies the curve-name
			// argument that toDerivative takes.
			aBond[i] = aBondDef.toDerivative(adtBondValuationDate[i], cpiIndexTS, new String[] { "Not used" });

		}

		if (DEBUG) {
			System.out.println("------------------------------------------------------------------------------------------------");
		}

		return aBond;

	}


	/*
	 * Background method to call appropriate DISCOUNTING method calculators
	 */
	private static final LinkedHashMap<String, Object> CalcInflationRiskMeasuresFromDiscountingMethod(String strBondName, 
			BondCapitalIndexedSecurity<Coupon> objBond, double realYield) 
					throws Exception {

		if (DEBUG) {
			System.out.println("-------------------------------- Function : CalcInflationRiskMeasuresFromDiscountingMethod --------------------------------");
			System.out.println("Calculating risk measure for Inflation-linked Bond : " + strBondName);
		}

		/*
		 * Calculate the prices
		 */
		double dirtyRealPrice = METHOD_BOND_INFLATION.dirtyRealPriceFromYieldReal(objBond, realYield);

		// The clean price is derived from the dirty price, so both rest on the same yield.
		double cleanRealPrice = METHOD_BOND_INFLATION.cleanRealPriceFromDirtyRealPrice(objBond, dirtyRealPrice);

		/*
		 * Calculate the risk measures
		 */
		// mod. duration
		double dirtyRealPriceP = METHOD_BOND_INFLATION.dirtyRealPriceFromYieldReal(objBond, realYield + BASIS_POINT);
		// P and N are dirty prices at one basis point above and below the yield; both feed
		// duration and convexity.
		double dirtyRealPriceN = METHOD_BOND_INFLATION.dirtyRealPriceFromYieldReal(objBond, realYield - BASIS_POINT);

		// Both are central differences around the unbumped price. With D = 1.0, P = 0.99901 and N
		// = 1.00101, duration is 0.002 / 0.0002 / 1.0 = 10, and convexity is (2.00002 − 2) / 1e-8
		// / 1.0 × 0.01 = 20.
		double dblModifiedDuration = -(dirtyRealPriceP - dirtyRealPriceN) 
				/ (2 * BASIS_POINT) / dirtyRealPrice;

		// convexity, adjusted
		double dblConvexity = (dirtyRealPriceP + dirtyRealPriceN 
				- 2 * dirtyRealPrice) / (BASIS_POINT * BASIS_POINT) / dirtyRealPrice * ADJ_CONVEXITY;

		// YV01, adjusted
		double yv01;
		// Works in the reverse direction: the dirty price is raised by 0.0001 and the yield is
		// solved back. For example, a yield of 0.0150 falling to 0.014990 gives (0.0150 −
		// 0.014990) × 100 = 0.001.
		yv01 = (realYield - METHOD_BOND_INFLATION.yieldRealFromDirtyRealPrice(objBond, 
				dirtyRealPrice + BASIS_POINT)) * ADJ_YV01;

		// DV01, adjusted
		double dv01 = (dirtyRealPrice - METHOD_BOND_INFLATION.dirtyRealPriceFromYieldReal(objBond, 
				realYield + BASIS_POINT));
		// A one-sided difference, the price drop for a +1bp yield move per unit notional: a dv01
		// of 0.00095 becomes 950 for one million notional.
		double dv01Notional1MM = dv01 * ADJ_DV01;

		// collect the results
		LinkedHashMap<String, Object> mapBondRiskMeasures = new LinkedHashMap<String, Object>();
		// Only the two prices are scaled to percent of par; dv01 is stored both raw and scaled to
		// one million, and duration, convexity and yv01 are stored as computed above.
		mapBondRiskMeasures.put("dirtyPrice", dirtyRealPrice * ADJ_PRICE);
		mapBondRiskMeasures.put("price", cleanRealPrice * ADJ_PRICE);
		mapBondRiskMeasures.put("modifiedDuration", dblModifiedDuration);
		mapBondRiskMeasures.put("convexity", dblConvexity);
		mapBondRiskMeasures.put("yv01", yv01);
		mapBondRiskMeasures.put("dv01", dv01);
		mapBondRiskMeasures.put("dv011MM", dv01Notional1MM);

		if (DEBUG) {
			// Used only for the trace lines; the stored values are not rounded.
			DecimalFormat df1 = new DecimalFormat("###.###");
			DecimalFormat df2 = new DecimalFormat("###.#####");
			System.out.println("--> Calculated Dirty Real Price : " + df1.format(dirtyRealPrice));
			System.out.println("--> Calculated Clean Real Price : " + df1.format(cleanRealPrice));
			System.out.println("--> Calculated Modified Duration : " + df1.format(dblModifiedDuration));
			System.out.println("--> Calculated Convexity : " + df1.format(dblConvexity));
			System.out.println("--> Calculated YV01 (in %) : " + df2.format(yv01));
			System.out.println("--> Calculated DV01 (for 1MM Notional) : " + df1.format(dv01Notional1MM));
			System.out.println("------------------------------------------------------------------------------------------------");

		}

		return mapBondRiskMeasures;

	}


}
