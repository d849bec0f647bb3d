package gov.va.med.hds.cd.config;

import java.util.EventObject;

/**
 * A configuration is loaded and ready for use.
 */
public class ConfigurationReadyEvent extends EventObject {

	public ConfigurationReadyEvent(IConfiguration configuration) {
		super(configuration);
	}

	public IConfiguration getConfiguration() {
		return (IConfiguration) getSource();
	}
}
