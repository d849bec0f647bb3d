package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import gov.va.med.hds.cd.spectrum.dhtml.DHTMLDocument;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;

import javax.swing.text.Element;

/**
 * Passed by the DHTMLDocument to any scriptlet that is executed
 * by the DHTMLDocument.
 */
class ScriptletEvent implements IScriptletEvent {

   private Element element;
   private Object environment;
   private DHTMLDocument document;
   private int type;
   private DHTMLPane pane;

   /**
    * All information needed by the scriptlet instances.
    *
    * @param type the type of the event.
    * @param element the intended paragraph or character for the
    * scriptlet.
    * @param envObj the environment object made available to the
    * scriptlet.
    * @param document the document in which the event occurred and that
    * the scriptlet will be applied to.
    * @param pane the pane showing the document.
    */
   ScriptletEvent(int type, Element element, Object envObj,
         DHTMLDocument document, DHTMLPane pane) {
      // These values are set only here and no setter changes them, so an event carries the same
      // values for its whole life.
      this.type = type;
      this.element = element;
      this.environment = envObj;
      this.document = document;
      this.pane = pane;
   }

   /**
    * Return the current element for which the scriptlet was invoked.
    * This is the element in the current document's element tree.
    */
   public Element getElement() { return element; }

   /**
    * Returns the environment object passed with this event.
    */
   public Object getEnvironment() { return environment; }

   /**
    * Returns the DHTMLDocument instance that the IScriptlet uses
    * to transform the DHTMLDocument document.
    */
   public DHTMLDocument getDocument() { return document; }

   /**
    * Returns the DHTMLPane showing the document.
    */
   public DHTMLPane getPane() { return pane; }

   /**
    * Returns the type given to the constructor, unchanged.
    */
   public int getType() { return type; }
}
