package gov.va.med.hds.cd.m;

/**
 * A call has no recorded result in the call cache.
 */
public class CallDoesNotExistInCacheException extends MumpsException {

	public CallDoesNotExistInCacheException(String message) {
		super(message);
	}

}
