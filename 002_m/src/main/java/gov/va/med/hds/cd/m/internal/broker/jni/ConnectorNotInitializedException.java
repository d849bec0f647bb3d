package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class ConnectorNotInitializedException extends Exception {

	public ConnectorNotInitializedException(String message) {
		super(message);
	}
}
