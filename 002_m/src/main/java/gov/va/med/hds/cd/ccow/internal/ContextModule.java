package gov.va.med.hds.cd.ccow.internal;

import gov.va.med.hds.cd.ccow.IClinicalContextBroker;
import gov.va.med.hds.cd.ccow.IContextModule;
import gov.va.med.hds.cd.ccow.IContextObserver;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ccow.ContextManager;

/**
 * The "gov.va.med.hds.cd.ccow" plug-in: the desktop's participant in the clinical context manager.
 * It joins on the first broker or patient change and leaves on shutdown; its brokers' observers
 * are told when another participant changes the context.
 */
public class ContextModule implements IContextModule, IPlugin, ContextManager.Participant {

	/** The context item naming the patient. */
	public static final String PATIENT = "Patient.Id.MRN.DFN";

	private final List observers = new ArrayList();
	private volatile boolean joined;

	public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) {
	}

	public synchronized void shutdown() {
		ContextManager.getInstance().leave(this);
		joined = false;
		observers.clear();
	}

	private synchronized void join() {
		ContextManager.getInstance().join(this);
		joined = true;
	}

	public IClinicalContextBroker getBroker(Object owner, IContextObserver observer) {
		synchronized (this) {
			join();
			observers.add(observer);
		}
		return new IClinicalContextBroker() {
			public boolean isConnected() {
				return joined;
			}

			public Map getContextItems() {
				return joined ? ContextManager.getInstance().getContext() : new HashMap();
			}
		};
	}

	public void contextChanged() {
		Object[] told;
		synchronized (this) {
			told = observers.toArray();
		}
		for (int i = 0; i < told.length; i++) {
			((IContextObserver) told[i]).contextChanged();
		}
	}

	/** Sets the shared patient context to this patient, so the other joined applications follow it. */
	public void setPatient(Object patientId) {
		join();
		ContextManager.getInstance().setItems(this, Collections.singletonMap(PATIENT, patientId));
	}

	/** A link run by the gov.va.med.hds.cd.ccow.ui.Hyperlink scriptlet of the page. */
	public String getCcowHref(Object patientId) {
		return "scriptlet:goToChart('" + patientId + "')";
	}
}
