package gov.va.med.hds.cd.runtime;

/**
 * A plug-in manifest that cannot be read or breaks the rules.
 */
public class InvalidPluginDescriptorException extends Exception
{
   public InvalidPluginDescriptorException(String message)
   {
      super(message);
   }

   public InvalidPluginDescriptorException(Throwable cause)
   {
      super(cause);
   }
}
