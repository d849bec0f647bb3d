package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

/**
 * A scriptlet command could not be parsed or its call failed.
 */
public class ScriptletException extends Exception {

   public ScriptletException(String message) {
      super(message);
   }

   public ScriptletException(String message, Throwable cause) {
      super(message, cause);
   }
}
