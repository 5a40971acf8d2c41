/*
 * Stand-in for the script host's ReflexException: unchecked, carrying the message.
 */
package reflex;

public class ReflexException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ReflexException(int lineNumber, String message) {
		super(message);
	}
}
