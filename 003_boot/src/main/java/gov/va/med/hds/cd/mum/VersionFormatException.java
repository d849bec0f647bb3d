package gov.va.med.hds.cd.mum;

/**
 * Thrown when a version string cannot be read as major.minor.service[.qualifier].
 */
public class VersionFormatException extends IllegalArgumentException
{
   public VersionFormatException(String message)
   {
      super(message);
   }
}
