package gov.va.med.hds.cd.m.internal;

/**
 * The call queue's connection driver could not be set up.
 */
public class CallQueueProcessConnectInitException extends Exception {

	public CallQueueProcessConnectInitException(Throwable cause) {
		super(cause);
	}
}
