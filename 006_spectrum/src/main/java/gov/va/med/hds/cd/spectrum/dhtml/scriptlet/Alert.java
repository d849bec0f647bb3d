package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import javax.swing.JOptionPane;

/**
 * Scriptlet implementation that displays an alert.
 */
public class Alert implements IScriptlet {

   /**
    * Empty scriptlet init() method.
    *
    * @param event information about the DHTMLDocument, element, and execution
    *        env passed by the DHTMLDocument to the Scriptlet.
    */
   public void init(IScriptletEvent event) {
   }

   /**
    * A scriptlet method.  Displays the passed string as an alert dialog.
    *
    * @param message the message to show in the alert dialog.
    */
   public void alert(String message) {
      // A null parent gives the dialog no owner frame. The call is modal and returns only after
      // the user dismisses it.
      JOptionPane.showMessageDialog(null, message);
   }
}
