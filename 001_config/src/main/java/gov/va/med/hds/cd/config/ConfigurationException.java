/*
 * Checked exception of configuration calls; ready listeners also receive one through
 * configurationCallFailed when loading fails.
 */
package gov.va.med.hds.cd.config;

public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
