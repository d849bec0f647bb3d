package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class ConnectorNotConnectedException extends Exception {

	public ConnectorNotConnectedException(String message) {
		super(message);
	}
}
