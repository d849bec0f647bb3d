package gov.va.med.hds.cd.m;

/**
 * A call request cache document failed its schema.
 */
public class ValidationFailedException extends Exception {

	public ValidationFailedException(Throwable cause) {
		super(cause);
	}

	public ValidationFailedException(String message, Throwable cause) {
		super(message, cause);
	}

}
