package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class UserCancelledAuthenticationException extends Exception {

	public UserCancelledAuthenticationException(String message) {
		super(message);
	}
}
