package gov.va.med.hds.cd.ccow.ui;

import gov.va.med.hds.cd.ccow.internal.ContextModule;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptlet;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;

import javax.swing.JOptionPane;

/**
 * The scriptlet behind the "Go to Chart" links of IContextModule.getCcowHref: it sets the shared
 * patient context, which the chart application follows. It tells the user only when it can't.
 */
public class Hyperlink implements IScriptlet {

	public void init(IScriptletEvent event) {
	}

	public void goToChart(IScriptletEvent event, String patientId) {
		try {
			((ContextModule) ((IRuntimeContext) event.getEnvironment())
				.getPluginInstance("gov.va.med.hds.cd.ccow")).setPatient(patientId);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(event.getPane(), "The chart of patient " + patientId
				+ " can't be opened: " + e, "Go to Chart", JOptionPane.ERROR_MESSAGE);
		}
	}
}
