/*
 * Stand-in for the script host's part: loads a module by class name, configures it and calls one
 * function by name with a map read from a JSON file, as the host does. Prints the result as JSON.
 */
package reflex;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import reflex.importer.Module;
import reflex.value.ReflexValue;

public final class ModuleRunner {

	/**
	 * Arguments: module class, function name, JSON file holding the map argument, then the
	 * configuration values.
	 */
	public static void main(String[] args) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			Module module = (Module) Class.forName(args[0]).getDeclaredConstructor().newInstance();
			List<ReflexValue> config = new ArrayList<ReflexValue>();
			for (String value : Arrays.copyOfRange(args, 3, args.length)) {
				config.add(new ReflexValue(value));
			}
			module.configure(config);
			module.setReflexHandler(new IReflexHandler() {
			});
			List<ReflexValue> params = List.of(new ReflexValue(mapper.readValue(new File(args[2]), Map.class)));
			ReflexValue result = module.canUseReflection()
					? (ReflexValue) module.getClass().getMethod(args[1], List.class).invoke(module, params)
					: module.keyholeCall(args[1], params);
			System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(result.asMap()));
		} catch (Exception e) {
			System.err.println((e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
			System.exit(1);
		}
	}
}

