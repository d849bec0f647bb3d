package gov.va.med.hds.cd.m;

/**
 * The call queue could not be configured from the connection settings.
 */
public class CallQueueConfigException extends CallQueueException {

	public CallQueueConfigException(Throwable cause) {
		super(cause);
	}

}
