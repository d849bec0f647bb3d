package gov.va.med.hds.cd.spectrum.linkpanel;

/**
 * HTML text with selectable objects shown as links; listeners hear when the text changes and when
 * an object is selected.
 */
public interface IHTMLSelectionModel {

	void addEventListener(ISelectionEventListener el);

	void removeEventListener(ISelectionEventListener el);

	String getHTML();

	/** Tells the listeners that the object with this id was selected. */
	void fireObjectSelected(int id);
}
