package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class CouldNotConnectException extends Exception {

	public CouldNotConnectException(String message) {
		super(message);
	}
}
