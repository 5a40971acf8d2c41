/*
 * Exercises the InflationAnalytics module's CalcInflationRiskMeasures function, which is loaded
 * and invoked through reflection as its host does. The helpers at the bottom build its input map:
 * a CPI block, an inflation curve with interpolator and extrapolator names, and bonds keyed by
 * name. Each test starts from a fresh instance configured with debug off, which matters because
 * DEBUG is a static field shared by every instance. Reval results are checked against closed-form
 * prices of a ten-period semi-annual bond, risk results against empty maps, and bad input against
 * exact exception messages. One test runs the whole module from the command line on the example
 * portfolio and parses the JSON it prints.
 */
package reflex.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import rapture.common.exception.RaptException;
import reflex.ModuleRunner;
import reflex.ReflexException;
import reflex.importer.Module;
import reflex.value.ReflexValue;

class InflationAnalyticsTest {

	/**
	 * These are the measure keys in the order each bond's result must list them;
	 * startPrintsEveryMeasureOfBothExampleBonds compares key order as well as the set, and
	 * assertClose walks this list.
	 */
	private static final List<String> MEASURES = List.of("dirtyPrice", "price", "modifiedDuration", "convexity",
			"yv01", "dv01", "dv011MM");

	private Module module;

	@BeforeEach
	void load() throws Exception {
		// The module is built by name and then configured with "false", so a DEBUG flag left on by
		// an earlier test is reset.
		module = (Module) Class.forName("reflex.module.InflationAnalytics").getDeclaredConstructor().newInstance();
		module.configure(List.of(new ReflexValue("false")));
	}

	@Test
	void startPrintsEveryMeasureOfBothExampleBonds() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every println reach the buffer at once. The finally block restores out
		// even when main throws, or later tests would print into this buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			ModuleRunner.main(new String[] { "reflex.module.InflationAnalytics", "CalcInflationRiskMeasures",
					"examples/portfolio.json", "false" });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// Any text printed before the result is skipped by starting at the first brace; Jackson
		// reads a JSON object into an insertion-ordered map, so the key order survives for the
		// check below.
		Map<?, ?> result = new ObjectMapper().readValue(text.substring(text.indexOf('{')), Map.class);
		assertEquals(2, result.size());
		for (Object measures : result.values()) {
			assertEquals(MEASURES, List.copyOf(((Map<?, ?>) measures).keySet()));
		}
	}

	@Test
	void configureSwitchesDebugForEveryInstance() throws Exception {
		Map<String, Object> input = input("reval", map("flat", "0.02"), map("A", bond("2030-01-15", "0.01")));
		// quiet holds the result with debug off; the later equality shows that turning debug on
		// leaves the returned measures unchanged.
		Map<String, Object> quiet = call(input);
		module.configure(List.of(new ReflexValue("TRUE")));
		assertTrue(InflationAnalytics.DEBUG);
		// An empty parameter list leaves DEBUG as it was rather than resetting it.
		module.configure(List.of());
		assertTrue(InflationAnalytics.DEBUG);
		assertEquals(quiet, call(input));
		// A separate new instance turns DEBUG off for module too, because the flag is static; "no"
		// reads as false.
		new InflationAnalytics().configure(List.of(new ReflexValue("no")));
		assertFalse(InflationAnalytics.DEBUG);
		// More than one parameter is rejected.
		assertThrows(RaptException.class,
				() -> module.configure(List.of(new ReflexValue("true"), new ReflexValue("true"))));
	}

	@Test
	void revalOnFlatCurveMatchesBondMathsOnACouponDate() throws Exception {
		Map<String, Object> result = call(input("reval", map("FLAT", "0.02"),
				map("par", bond("2030-01-15", "0.02"), "discount", bond("2030-01-15", "0.01"))));
		// Ten semi-annual periods left at 2% a year: v is the discount factor of one period.
		double v = 1 / 1.01;
		Map<String, Object> par = measures(result, "par");
		assertEquals(100, (double) par.get("dirtyPrice"), 1e-9);
		assertEquals(100, (double) par.get("price"), 1e-9);
		// For a par bond on a coupon date this is (1 - v^10) / 0.02, about 4.74.
		assertEquals((1 - Math.pow(v, 10)) / 0.02, (double) par.get("modifiedDuration"), 1e-6);
		double secondDerivative = 0;
		for (int i = 1; i <= 10; i++) {
			// This is the second derivative of the unit price in annual yield: cash flow i (0.01
			// per coupon, 1.01 at maturity) adds i(i+1)/4 times v^(i+2), and the 1/4 comes from
			// half-yearly compounding. Convexity is expected at 1e-2 of the sum.
			secondDerivative += (i == 10 ? 1.01 : 0.01) * i * (i + 1) / 4.0 * Math.pow(v, i + 2);
		}
		assertEquals(secondDerivative * 1e-2, (double) par.get("convexity"), 1e-5);
		// dv01 is the fall in unit price when the yield rises one basis point, from 1 at 2% to
		// price(0.02, 0.0201). dv011MM is that fall on a notional of one million.
		assertEquals(1 - price(0.02, 0.0201), (double) par.get("dv01"), 1e-12);
		assertEquals((double) par.get("dv01") * 1e6, (double) par.get("dv011MM"), 1e-9);
		assertEquals(1e-2 / (double) par.get("modifiedDuration"), (double) par.get("yv01"), 1e-6);

		Map<String, Object> discount = measures(result, "discount");
		// A 1% coupon discounted at 2% gives 100 × price(0.01, 0.02), about 95.26.
		assertEquals(100 * price(0.01, 0.02), (double) discount.get("dirtyPrice"), 1e-9);
		assertTrue((double) discount.get("price") < 100);
		for (String measure : List.of("modifiedDuration", "convexity", "yv01")) {
			assertTrue((double) discount.get(measure) > 0, measure);
		}
	}

	@Test
	void revalOnTenorCurveReadsTheRateAtTimeToMaturity() throws Exception {
		// 2025-10-15 is 273 days from valuation, between 6M and 1Y; 2030-01-15 is 1826 days, past 3Y.
		Map<String, Object> bonds = map("inside", bond("2025-10-15", "0.02"), "beyond", bond("2030-01-15", "0.02"));
		Map<String, Object> curve = map("3Y", "0.02", "2.5Y", "0.5", "1Y", "0.01", "6M", "0.005");

		Map<String, Object> linearFlat = call(input("reval", curve, bonds, "linear", "flat"));
		// Linear between 6M and 1Y: 273/365 ≈ 0.748 years gives 0.005 + 0.248 × 0.01 ≈ 0.00748, so
		// the tenor curve must price "inside" exactly as a flat curve at that rate does.
		assertClose(measures(flat(0.005 + (273 / 365.0 - 0.5) * 0.01, bonds), "inside"), measures(linearFlat, "inside"));
		// Past the last node, flat extrapolation holds the 3Y rate of 0.02.
		assertClose(measures(flat(0.02, bonds), "beyond"), measures(linearFlat, "beyond"));

		// Interpolator and extrapolator names are expected to match regardless of case and
		// surrounding spaces.
		Map<String, Object> linearLinear = call(input("reval", curve, bonds, " Linear ", "LINEAR"));
		// Linear extrapolation continues the 1Y-to-3Y slope of 0.005 a year: 1826/365 ≈ 5.003
		// years gives 0.01 + 4.003 × 0.005 ≈ 0.0300. This expectation treats the 2.5Y entry as if
		// it were not a node.
		assertClose(measures(flat(0.01 + (1826 / 365.0 - 1) * 0.005, bonds), "beyond"), measures(linearLinear, "beyond"));

		for (String extrapolator : List.of("flat", "linear")) {
			// Double quadratic interpolation is only required to give a finite price with either
			// extrapolator.
			Map<String, Object> quadratic = call(input("reval", curve, bonds, "quadratic", extrapolator));
			for (String name : List.of("inside", "beyond")) {
				assertTrue(Double.isFinite((double) measures(quadratic, name).get("price")));
			}
		}
	}

	@Test
	void riskGivesEveryBondAnEmptyMap() throws Exception {
		Map<String, Object> result = call(input("risk", map("flat", "0.02"),
				map("A", bond("2030-01-15", "0.02"), "B", bond("2027-01-15", "0.01"))));
		// risk computes no measures, so each bond name maps to an empty map.
		assertEquals(Map.of("A", Map.of(), "B", Map.of()), result);
	}

	@Test
	void badInputIsRejectedWithItsMessage() throws Exception {
		// A missing parameter and a non-map parameter both give the same message.
		assertEquals("CalcInflationRiskMeasures needs one map parameter",
				assertThrows(ReflexException.class, () -> call(List.of())).getMessage());
		assertEquals("CalcInflationRiskMeasures needs one map parameter",
				assertThrows(ReflexException.class, () -> call(List.of(new ReflexValue("map")))).getMessage());

		// Each key is the message expected after its mutation of an otherwise valid input.
		Map<String, Consumer<Map<String, Object>>> cases = new LinkedHashMap<>();
		cases.put("Risk type is not valid", in -> in.put("riskType", "delta"));
		cases.put("CPI currency is not valid", in -> cpi(in).put("currency", "EUR"));
		cases.put("CPI release lag is not valid", in -> cpi(in).put("releaseLagInDays", "-1"));
		// A lower-case bond currency is rejected under the calendar message, whereas the CPI
		// currency " usd " built by input() is accepted.
		cases.put("Bond calendar is not valid", in -> bond(in).put("currency", "eur"));
		cases.put("CPI index @ bond issue is not valid", in -> bond(in).put("cpiIndexStart", "0"));
		cases.put("Bond real coupon is not valid", in -> bond(in).put("coupon", "0"));
		cases.put("Bond coupon frequency is not valid", in -> bond(in).put("couponFrequency", "13"));
		cases.put("Issue date is greater than the Bond maturity date", in -> bond(in).put("issueDate", "2030-01-16"));
		cases.put("Bond business day convention not valid", in -> bond(in).put("businessDayConvention", "preceding"));
		cases.put("Bond day count convention not valid", in -> bond(in).put("dayCount", "30/360"));
		cases.put("Bond yield convention not valid", in -> bond(in).put("yieldConvention", "nominal"));
		cases.put("Bond settlement days is not valid", in -> bond(in).put("settlementDays", "-1"));
		cases.put("Valuation date is greater than the Bond maturity date (Bond has matured!)",
				in -> bond(in).put("valuationDate", "2030-01-16"));
		for (Map.Entry<String, Consumer<Map<String, Object>>> bad : cases.entrySet()) {
			// Each case gets a fresh input, so one mutation never carries into the next.
			Map<String, Object> input = input("reval", map("flat", "0.02"), map("A", bond("2030-01-15", "0.02")));
			bad.getValue().accept(input);
			assertEquals(bad.getKey(), assertThrows(ReflexException.class, () -> call(input)).getMessage());
		}

		// A coupon that is not a plain number surfaces as a RaptException carrying the number
		// parser's message, not as a ReflexException.
		Map<String, Object> input = input("reval", map("flat", "0.02"), map("A", bond("2030-01-15", "2%")));
		assertEquals("For input string: \"2%\"", assertThrows(RaptException.class, () -> call(input)).getMessage());
	}

	/** Price per unit notional of ten semi-annual coupons at an annual rate, on a coupon date. */
	private static double price(double coupon, double yield) {
		// With yield/2 per period, the coupons sum to (coupon/2) / (yield/2) × (1 - discount),
		// plus the redeemed unit. For example, price(0.02, 0.02) = 1.
		double discount = Math.pow(1 + yield / 2, -10);
		return coupon / yield * (1 - discount) + discount;
	}

	private Map<String, Object> flat(double rate, Map<String, Object> bonds) throws Exception {
		// This gives the measures that a tenor curve reading the same rate must reproduce.
		return call(input("reval", map("flat", Double.toString(rate)), bonds));
	}

	private static void assertClose(Map<String, Object> expected, Map<String, Object> actual) {
		for (String measure : MEASURES) {
			// Each measure is compared to an absolute 1e-6, and its name is shown if the check
			// fails.
			assertEquals((double) expected.get(measure), (double) actual.get(measure), 1e-6, measure);
		}
	}

	private Map<String, Object> call(Map<String, Object> input) throws Exception {
		return call(List.of(new ReflexValue(input)));
	}

	/** Calls the function by name through reflection, as the host does. */
	private Map<String, Object> call(List<ReflexValue> params) throws Exception {
		try {
			return ((ReflexValue) module.getClass().getMethod("CalcInflationRiskMeasures", List.class)
					.invoke(module, params)).asMap();
		} catch (InvocationTargetException e) {
			// Unwrapping the reflective wrapper lets callers see the module's own exception type
			// and message.
			throw (Exception) e.getCause();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> measures(Map<String, Object> result, String bond) {
		// Returns null if the result has no bond of that name.
		return (Map<String, Object>) result.get(bond);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cpi(Map<String, Object> input) {
		return (Map<String, Object>) input.get("cpi");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> bond(Map<String, Object> input) {
		// This is the bond named A; every bad-input case mutates it, so those inputs must contain
		// it.
		return measures((Map<String, Object>) input.get("inputBonds"), "A");
	}

	private static Map<String, Object> input(String riskType, Map<String, Object> curve, Map<String, Object> bonds) {
		// The default is linear interpolation with flat extrapolation.
		return input(riskType, curve, bonds, "linear", "flat");
	}

	private static Map<String, Object> input(String riskType, Map<String, Object> curve, Map<String, Object> bonds,
			String interpolator, String extrapolator) {
		// The padded, lower-case CPI currency " usd " is accepted in every reval that succeeds
		// using this helper.
		return map("riskType", riskType,
				"cpi", map("name", "US CPI", "currency", " usd ", "releaseLagInDays", "14", "validityLagInMonths", "3",
						"cpiIndex", map("2024-12-01", "315.605", "2024-11-01", "315.493")),
				"inflationCurve", map("interpolator", interpolator, "extrapolator", extrapolator, "curve", curve),
				"inputBonds", bonds);
	}

	/** A USD bond issued 2020-01-15, paying semi-annually, valued on its coupon date 2025-01-15. */
	private static Map<String, Object> bond(String maturityDate, String coupon) {
		// Ten semi-annual coupon dates remain between valuation and a 2030-01-15 maturity, which
		// the closed-form checks rely on.
		return map("issuer", "US Treasury", "currency", "USD", "issueDate", "2020-01-15", "maturityDate", maturityDate,
				"valuationDate", "2025-01-15", "coupon", coupon, "couponFrequency", "2", "cpiIndexStart", "256.97",
				"settlementDays", "0", "businessDayConvention", "Following", "dayCount", "Act/Act",
				"yieldConvention", "Real", "isEOM", "false");
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Keys and values alternate, and every key must be a String. An odd count fails with
			// an index error, and insertion order is kept.
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
