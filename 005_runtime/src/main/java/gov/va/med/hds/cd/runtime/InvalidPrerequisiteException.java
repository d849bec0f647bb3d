package gov.va.med.hds.cd.runtime;

/**
 * A prerequisite that breaks the manifest rules.
 */
public class InvalidPrerequisiteException extends Exception
{
   public InvalidPrerequisiteException(String message)
   {
      super(message);
   }

   public InvalidPrerequisiteException(Throwable cause)
   {
      super(cause);
   }
}
