package gov.va.med.hds.util.collections;

/**
 * A Fifo was full on add or empty on pop.
 */
public class FifoException extends Exception {

	public FifoException(String message) {
		super(message);
	}

	public FifoException(Throwable cause) {
		super(cause);
	}
}
