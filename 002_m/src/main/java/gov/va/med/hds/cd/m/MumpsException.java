package gov.va.med.hds.cd.m;

/**
 * A failure talking to the M server.
 */
public class MumpsException extends Exception {

	public MumpsException() {
		super();
	}

	public MumpsException(String message) {
		super(message);
	}

	public MumpsException(Throwable cause) {
		super(cause);
	}

	public MumpsException(String message, Throwable cause) {
		super(message, cause);
	}

}
