package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class GeneralFailureException extends Exception {

	public GeneralFailureException(String message) {
		super(message);
	}
}
