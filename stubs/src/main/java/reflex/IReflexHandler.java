/*
 * Stand-in for the script host's handler type: the host hands one to each module it loads.
 */
package reflex;

public interface IReflexHandler {
}
