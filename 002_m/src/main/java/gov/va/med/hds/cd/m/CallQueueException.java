package gov.va.med.hds.cd.m;

/**
 * A failure of the call queue: not connected, full, timed out or a failed call.
 */
public class CallQueueException extends MumpsException {

	public CallQueueException(String message) {
		super(message);
	}

	public CallQueueException(Throwable cause) {
		super(cause);
	}

	public CallQueueException(String message, Throwable cause) {
		super(message, cause);
	}

}
