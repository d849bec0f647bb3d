package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class COMException extends Exception {

	public COMException(String message) {
		super(message);
	}
}
