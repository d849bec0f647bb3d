package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;

/**
 * The rule by which a found version satisfies a required one, as named by the manifest's
 * <code>match</code> attribute: greaterOrEqual, compatible (same major), equivalent (same major
 * and minor) or perfect (same version).
 */
public final class VersionMatchCondition
{
   public static final VersionMatchCondition GREATER_OR_EQUAL = new VersionMatchCondition("greaterOrEqual");
   public static final VersionMatchCondition COMPATIBLE = new VersionMatchCondition("compatible");
   public static final VersionMatchCondition EQUIVALENT = new VersionMatchCondition("equivalent");
   public static final VersionMatchCondition PERFECT = new VersionMatchCondition("perfect");

   private static final VersionMatchCondition[] ALL = { GREATER_OR_EQUAL, COMPATIBLE, EQUIVALENT, PERFECT };

   private final String name;

   private VersionMatchCondition(String name)
   {
      this.name = name;
   }

   /**
    * The condition of that name, or null for null, an empty or an unknown name.
    */
   public static VersionMatchCondition valueOf(String name)
   {
      for (int i = 0; i < ALL.length; i++)
      {
         if (ALL[i].name.equals(name))
            return ALL[i];
      }
      return null;
   }

   /**
    * True if the found version satisfies the required one under this condition.
    */
   public boolean matches(Version found, Version required)
   {
      if (this == COMPATIBLE)
         return found.isCompatibleWith(required);
      if (this == EQUIVALENT)
         return found.isEquivalentTo(required);
      if (this == PERFECT)
         return found.isPerfect(required);
      return found.isGreaterOrEqualTo(required);
   }

   public String toString()
   {
      return name;
   }
}
