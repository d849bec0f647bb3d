package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import gov.va.med.hds.cd.spectrum.dhtml.DHTMLDocument;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;

import javax.swing.text.Element;

/**
 * What a scriptlet is given: why it runs, the element it runs for, the page and the environment
 * object of the pane.
 */
public interface IScriptletEvent {

   /** The document finished loading (body onload). */
   int DOCUMENT_LOADED = 1;
   /** A scriptlet link or button was clicked. */
   int CLICKED = 2;
   /** A checkbox changed. */
   int CHANGED = 3;
   /** A subdocument was loaded into the element. */
   int SUBDOCUMENT_LOADED = 4;

   Element getElement();

   Object getEnvironment();

   DHTMLDocument getDocument();

   DHTMLPane getPane();

   int getType();
}
