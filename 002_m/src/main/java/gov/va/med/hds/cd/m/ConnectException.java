package gov.va.med.hds.cd.m;

/**
 * A connection to the M server could not be made.
 */
public class ConnectException extends Exception {

	public ConnectException(String message) {
		super(message);
	}

	public ConnectException(Throwable cause) {
		super(cause);
	}

	public ConnectException(String message, Throwable cause) {
		super(message, cause);
	}

}
