package gov.va.med.hds.cd.m;

/**
 * The option context could not be set on the M server.
 */
public class SetContextException extends ConnectException {

	public SetContextException(String message, Throwable cause) {
		super(message, cause);
	}

}
