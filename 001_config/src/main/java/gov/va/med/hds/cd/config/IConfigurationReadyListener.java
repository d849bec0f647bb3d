package gov.va.med.hds.cd.config;

import java.util.EventListener;

/**
 * Told when a configuration has been loaded, or when loading it failed.
 */
public interface IConfigurationReadyListener extends EventListener {

	public void configurationReady(ConfigurationReadyEvent cre);

	public void configurationCallFailed(ConfigurationException ce);
}
