package gov.va.med.hds.cd.ccow.internal;

import gov.va.med.hds.cd.ccow.IClinicalContextBroker;
import gov.va.med.hds.cd.ccow.IContextModule;
import gov.va.med.hds.cd.ccow.IContextObserver;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.Collections;
import java.util.Map;

/**
 * The "gov.va.med.hds.cd.ccow" plug-in. No clinical context manager runs on this machine, so its
 * brokers stay unjoined: not connected and with an empty context.
 */
public class ContextModule implements IContextModule, IPlugin {

	public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) {
	}

	public void shutdown() {
	}

	public IClinicalContextBroker getBroker(Object owner, IContextObserver observer) {
		return new IClinicalContextBroker() {
			public boolean isConnected() {
				return false;
			}

			public Map getContextItems() {
				return Collections.EMPTY_MAP;
			}
		};
	}

	/** A link run by the gov.va.med.hds.cd.ccow.ui.Hyperlink scriptlet of the page. */
	public String getCcowHref(Object patientId) {
		return "scriptlet:goToChart('" + patientId + "')";
	}
}
