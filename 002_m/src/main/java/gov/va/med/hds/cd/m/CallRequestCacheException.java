package gov.va.med.hds.cd.m;

/**
 * The call request cache could not be built, read or written.
 */
public class CallRequestCacheException extends MumpsException {

	public CallRequestCacheException(String message) {
		super(message);
	}

	public CallRequestCacheException(Throwable cause) {
		super(cause);
	}

	public CallRequestCacheException(String message, Throwable cause) {
		super(message, cause);
	}

}
