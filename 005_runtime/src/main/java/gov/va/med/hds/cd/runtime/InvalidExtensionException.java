package gov.va.med.hds.cd.runtime;

/**
 * An extension that breaks the manifest rules.
 */
public class InvalidExtensionException extends Exception
{
   public InvalidExtensionException(String message)
   {
      super(message);
   }

   public InvalidExtensionException(Throwable cause)
   {
      super(cause);
   }
}
