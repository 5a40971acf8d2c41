/*
 * Stand-in for the script host's module interface: what the host calls on a module it loads.
 */
package reflex.importer;

import java.util.List;

import reflex.IReflexHandler;
import reflex.value.ReflexValue;

public interface Module {

	void configure(List<ReflexValue> parameters);

	void setReflexHandler(IReflexHandler handler);

	ReflexValue keyholeCall(String name, List<ReflexValue> parameters);

	boolean handlesKeyhole();

	boolean canUseReflection();
}
