package gov.va.med.hds.querytool.ui;

/**
 * No editor factory for a query type.
 */
public class FactoryException extends Exception {

    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
