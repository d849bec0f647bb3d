package gov.va.med.hds.cd.security;

/**
 * A login driver could not give its configuration.
 */
public class PluginException extends Exception {

	public PluginException(String message) {
		super(message);
	}
}
