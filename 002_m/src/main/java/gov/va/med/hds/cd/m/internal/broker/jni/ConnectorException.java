package gov.va.med.hds.cd.m.internal.broker.jni;

/**
 * Raised by the native side of the broker Connector.
 */
public class ConnectorException extends Exception {

	public ConnectorException(String message) {
		super(message);
	}
}
