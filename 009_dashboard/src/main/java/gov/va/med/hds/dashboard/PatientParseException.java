package gov.va.med.hds.dashboard;

/**
 * A patient list reply from the M server that cannot be read.
 */
public class PatientParseException extends Exception {

    public PatientParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
