package gov.va.med.hds.cd.ccow.ui;

import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptlet;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;

import javax.swing.JOptionPane;

/**
 * The scriptlet behind the "Go to Chart" links of IContextModule.getCcowHref: it would set the
 * shared patient context for the chart application. No clinical context manager runs on this
 * machine, so it tells the user that the chart can't be reached.
 */
public class Hyperlink implements IScriptlet {

	public void init(IScriptletEvent event) {
	}

	public void goToChart(IScriptletEvent event, String patientId) {
		JOptionPane.showMessageDialog(event.getPane(), "No clinical context manager is running, so the chart of"
			+ " patient " + patientId + " can't be opened.", "Go to Chart", JOptionPane.INFORMATION_MESSAGE);
	}
}
