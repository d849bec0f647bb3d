package gov.va.med.hds.cd.m;

/**
 * Receives the outcome of a connect request.
 */
public interface IConnectListener {

	void ConnectFailed(IConnectRequest request, Exception exception);

	void ConnectSucceeded(IConnectRequest request);
}
