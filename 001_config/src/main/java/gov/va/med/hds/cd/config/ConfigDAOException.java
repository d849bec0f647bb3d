/*
 * Checked exception of the configuration DAO; Configuration passes it on, or rewraps its message
 * as a ConfigurationException.
 */
package gov.va.med.hds.cd.config;

public class ConfigDAOException extends Exception {

	public ConfigDAOException(String message) {
		super(message);
	}

	public ConfigDAOException(Throwable cause) {
		super(cause);
	}

	public ConfigDAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
