package gov.va.med.hds.cd.m;

/**
 * A connection to the M server could not be closed.
 */
public class DisconnectException extends Exception {

	public DisconnectException(String message) {
		super(message);
	}

	public DisconnectException(Throwable cause) {
		super(cause);
	}

}
