package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IPluginPrerequisite;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

/**
 * Helpers shared by the runtime's classes.
 */
public class RuntimeUtilities
{
   private static final String RUNTIME_ID = "gov.va.med.hds.cd.runtime";
   private static final String RUNTIME_CORE_ID = "gov.va.med.hds.cd.runtime.core";

   private RuntimeUtilities()
   {
   }

   /**
    * True for the runtime's own two plug-ins, whose ids no manifest may take.
    */
   public static boolean isRuntimePlugin(IPluginDescriptor plugin)
   {
      return isRuntimePlugin(plugin.getUniqueIdentifier());
   }

   public static boolean isRuntimePlugin(String pluginId)
   {
      return RUNTIME_ID.equals(pluginId) || RUNTIME_CORE_ID.equals(pluginId);
   }

   /**
    * The prerequisite's match rule; greater or equal when it names none.
    */
   public static VersionMatchCondition getPrerequisiteMatchCondition(IPluginPrerequisite prereq)
   {
      if (prereq.isMatchedAsCompatible())
         return VersionMatchCondition.COMPATIBLE;
      if (prereq.isMatchedAsEquivalent())
         return VersionMatchCondition.EQUIVALENT;
      if (prereq.isMatchedAsPerfect())
         return VersionMatchCondition.PERFECT;
      return VersionMatchCondition.GREATER_OR_EQUAL;
   }
}
