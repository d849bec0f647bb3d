package gov.va.med.hds.cd.security;

/**
 * The option the desktop needs is not allocated to the user on the M server.
 */
public class InvalidOptionException extends Exception {

	public InvalidOptionException(String message) {
		super(message);
	}
}
