package gov.va.med.hds.cd.spectrum.linkpanel;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Told by an HTML selection model that its text changed (command "1") or that an object was
 * selected (command "0", the object as source).
 */
public interface ISelectionEventListener extends EventListener {

	void itemSelected(ActionEvent e);
}
