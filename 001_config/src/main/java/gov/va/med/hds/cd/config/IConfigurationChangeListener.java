/*
 * Receives a ConfigurationChangeEvent after a category is inserted, updated or removed.
 */
package gov.va.med.hds.cd.config;

import java.util.EventListener;

public interface IConfigurationChangeListener extends EventListener {

	public void configurationChanged(ConfigurationChangeEvent cce);
}
