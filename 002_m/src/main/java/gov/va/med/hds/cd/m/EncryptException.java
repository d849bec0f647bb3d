package gov.va.med.hds.cd.m;

/**
 * Text could not be encrypted or decrypted.
 */
public class EncryptException extends Exception {

	public EncryptException(Throwable cause) {
		super(cause);
	}

}
