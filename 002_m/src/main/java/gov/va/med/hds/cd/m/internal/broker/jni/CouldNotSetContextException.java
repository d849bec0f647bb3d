package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class CouldNotSetContextException extends Exception {

	public CouldNotSetContextException(String message) {
		super(message);
	}
}
