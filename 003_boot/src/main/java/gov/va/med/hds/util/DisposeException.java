package gov.va.med.hds.util;

/**
 * Resources could not be released.
 */
public class DisposeException extends Exception {

	public DisposeException(String message, Throwable cause) {
		super(message, cause);
	}
}
