/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 */
package gov.va.med.exception;

public class FoundationsException extends Exception {

	public FoundationsException(String message) {
		super(message);
	}
}
