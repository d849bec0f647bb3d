package gov.va.med.hds.cd.m;

/**
 * Receives the outcome of a disconnect.
 */
public interface IDisconnectListener {

	void DisconnectFailed(DisconnectException exception);

	void DisconnectSucceeded();
}
