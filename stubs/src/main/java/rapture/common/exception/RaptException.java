/*
 * Stand-in for the script host's RaptException: unchecked, carrying the message.
 */
package rapture.common.exception;

public class RaptException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RaptException(String message) {
		super(message);
	}
}
