/*
 * Stand-in for the script host's value type: wraps one value as the host passes it (a map of
 * nested maps and string leaves, a string, or nothing).
 */
package reflex.value;

import java.util.Map;

public class ReflexValue {

	public static final ReflexValue VOID = new ReflexValue(null);

	private final Object value;

	public ReflexValue(Object value) {
		this.value = value;
	}

	public boolean isMap() {
		return value instanceof Map;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> asMap() {
		return (Map<String, Object>) value;
	}

	public String asString() {
		return String.valueOf(value);
	}
}
