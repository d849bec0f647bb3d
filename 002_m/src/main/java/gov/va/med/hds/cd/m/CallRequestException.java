package gov.va.med.hds.cd.m;

/**
 * A call request could not be copied.
 */
public class CallRequestException extends Exception {

	public CallRequestException(String message) {
		super(message);
	}

	public CallRequestException(Throwable cause) {
		super(cause);
	}

}
