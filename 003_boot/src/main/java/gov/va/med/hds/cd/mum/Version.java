package gov.va.med.hds.cd.mum;

/**
 * A version identifier major.minor.service[.qualifier], e.g. "1.0.0". Missing numeric components
 * count as 0 ("0.0" is 0.0.0); a missing qualifier is the empty string.
 */
public class Version
{
   private int major;
   private int minor;
   private int service;
   private String qualifier;

   public Version(int major, int minor, int service)
   {
      this(major, minor, service, null);
   }

   public Version(int major, int minor, int service, String qualifier)
   {
      this.major = major;
      this.minor = minor;
      this.service = service;
      this.qualifier = qualifier == null ? "" : qualifier;
   }

   public Version(String version)
   {
      if (version == null)
         throw new VersionFormatException("missing version");

      // at most four parts: everything after the third dot is the qualifier
      String[] parts = version.trim().split("\\.", 4);
      int[] numbers = new int[3];
      try
      {
         for (int i = 0; i < parts.length && i < 3; i++)
         {
            numbers[i] = Integer.parseInt(parts[i]);
            if (numbers[i] < 0 || parts[i].startsWith("+"))
               throw new NumberFormatException(parts[i]);
         }
      }
      catch (NumberFormatException e)
      {
         throw new VersionFormatException("invalid version \"" + version + "\"");
      }
      this.major = numbers[0];
      this.minor = numbers[1];
      this.service = numbers[2];
      this.qualifier = parts.length == 4 ? parts[3] : "";
   }

   public int getMajorComponent() { return major; }

   public int getMinorComponent() { return minor; }

   public int getServiceComponent() { return service; }

   public String getQualifierComponent() { return qualifier; }

   /**
    * True if this version is the given one or later.
    */
   public boolean isGreaterOrEqualTo(Version other)
   {
      return compareTo(other) >= 0;
   }

   /**
    * True if this version has the given one's major component and is not older.
    */
   public boolean isCompatibleWith(Version other)
   {
      return major == other.major && compareTo(other) >= 0;
   }

   /**
    * True if this version has the given one's major and minor components and is not older.
    */
   public boolean isEquivalentTo(Version other)
   {
      return major == other.major && minor == other.minor && compareTo(other) >= 0;
   }

   /**
    * True if this version equals the given one in every component.
    */
   public boolean isPerfect(Version other)
   {
      return equals(other);
   }

   /**
    * Orders by major, minor and service component, then by qualifier text.
    */
   public int compareTo(Version other)
   {
      if (major != other.major)
         return major < other.major ? -1 : 1;
      if (minor != other.minor)
         return minor < other.minor ? -1 : 1;
      if (service != other.service)
         return service < other.service ? -1 : 1;
      return qualifier.compareTo(other.qualifier);
   }

   public boolean equals(Object o)
   {
      return (o instanceof Version) && compareTo((Version)o) == 0;
   }

   public int hashCode()
   {
      return ((major * 31 + minor) * 31 + service) * 31 + qualifier.hashCode();
   }

   public String toString()
   {
      String text = major + "." + minor + "." + service;
      return qualifier.length() == 0 ? text : text + "." + qualifier;
   }
}
