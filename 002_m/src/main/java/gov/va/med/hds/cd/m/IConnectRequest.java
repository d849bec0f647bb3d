package gov.va.med.hds.cd.m;

/**
 * A request to connect the call queue.
 */
public interface IConnectRequest {

	/** The time limit of the connect, in seconds. */
	int getTimeLimit();
}
