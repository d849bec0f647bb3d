/*
 * Checked failure of one broker call, holding a message or a cause.
 */
package gov.va.med.hds.cd.m;

/**
 * A broker call failed.
 */
public class CallException extends Exception {

	public CallException(String message) {
		super(message);
	}

	public CallException(Throwable cause) {
		super(cause);
	}

}
