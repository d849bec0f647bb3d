package gov.va.med.hds.cd.runtime;

/**
 * An extension point that breaks the manifest rules.
 */
public class InvalidExtensionPointException extends Exception
{
   public InvalidExtensionPointException(String message)
   {
      super(message);
   }

   public InvalidExtensionPointException(Throwable cause)
   {
      super(cause);
   }
}
