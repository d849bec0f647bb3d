package gov.va.med.hds.cd.runtime;

/**
 * A configuration element that lacks what its reader needs.
 */
public class InvalidConfigurationElementException extends Exception
{
   public InvalidConfigurationElementException(String message)
   {
      super(message);
   }

   public InvalidConfigurationElementException(Throwable cause)
   {
      super(cause);
   }
}
