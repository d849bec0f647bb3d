package gov.va.med.hds.cd.m;

/**
 * The broker could not be created.
 */
public class CreateException extends Exception {

	public CreateException(Throwable cause) {
		super(cause);
	}

}
