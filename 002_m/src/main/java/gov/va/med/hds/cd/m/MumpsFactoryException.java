package gov.va.med.hds.cd.m;

/**
 * A Mumps object could not be created.
 */
public class MumpsFactoryException extends Exception {

	public MumpsFactoryException(String message) {
		super(message);
	}

	public MumpsFactoryException(String message, Throwable cause) {
		super(message, cause);
	}

}
