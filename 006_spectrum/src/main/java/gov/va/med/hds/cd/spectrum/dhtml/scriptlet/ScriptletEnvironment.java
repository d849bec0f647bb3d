package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import gov.va.med.hds.cd.spectrum.dhtml.DHTMLDocument;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * The scriptlets of one loaded document. On creation it imports every scriptlet the page names in
 * a <code>&lt;meta name="scriptlet" content="id"&gt;</code> tag, so their methods can be called by
 * their short names; then it runs the page's scriptlet commands.
 */
public class ScriptletEnvironment {

   private DHTMLDocument document;
   private DHTMLPane pane;
   private Object envObj;
   private SymbolTable symbolTable;
   private Interpreter interpreter;

   public ScriptletEnvironment(Registry registry, DHTMLDocument document, DHTMLPane pane,
         Object envObj) {
      this.document = document;
      this.pane = pane;
      this.envObj = envObj;
      symbolTable = new SymbolTable(registry, new ScriptletEvent(IScriptletEvent.DOCUMENT_LOADED,
         document.getDefaultRootElement(), envObj, document, pane));
      interpreter = new Interpreter(symbolTable);

      ElementIterator iterator = new ElementIterator(document);
      Element elem;
      while ((elem = iterator.next()) != null) {
         AttributeSet attrs = elem.getAttributes();
         if (attrs.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.META
               && "scriptlet".equalsIgnoreCase((String) attrs.getAttribute(HTML.Attribute.NAME))
               && attrs.getAttribute(HTML.Attribute.CONTENT) != null) {
            symbolTable.doImport(((String) attrs.getAttribute(HTML.Attribute.CONTENT)).trim());
         }
      }
      symbolTable.importComplete();
   }

   /**
    * Runs the calls in command for the given element.
    *
    * @return the value of the last call
    */
   public Object exec(String command, int type, Element source) throws ScriptletException {
      return interpreter.exec(command,
         new ScriptletEvent(type, source, envObj, document, pane));
   }

   /**
    * Tells every imported scriptlet that a subdocument was loaded into the element.
    */
   public void fireSubdocumentLoaded(Element elem) {
      symbolTable.fireSubdocumentLoaded(new ScriptletEvent(IScriptletEvent.SUBDOCUMENT_LOADED,
         elem, envObj, document, pane));
   }
}
