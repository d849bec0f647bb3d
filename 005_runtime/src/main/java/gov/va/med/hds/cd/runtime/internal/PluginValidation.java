package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.InvalidExtensionException;
import gov.va.med.hds.cd.runtime.InvalidExtensionPointException;
import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;
import gov.va.med.hds.cd.runtime.InvalidPrerequisiteException;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

/**
 * The attribute checks both manifest readers make before they build a descriptor part. Absent
 * attributes arrive as null from tree data and as "" from DOM; both count as missing.
 */
public class PluginValidation
{
   private PluginValidation()
   {
   }

   public static void validatePluginAttributes(String id, String name, Version version)
      throws InvalidPluginDescriptorException
   {
      if (isEmpty(id))
         throw new InvalidPluginDescriptorException("expected 'id' attribute in 'plugin' element");
      if (isEmpty(name))
         throw new InvalidPluginDescriptorException("expected 'name' attribute in plugin '" + id + "'");
      if (version == null)
         throw new InvalidPluginDescriptorException("expected 'version' attribute in plugin '" + id + "'");
   }

   public static void validateExtensionAttributes(String extensionPointId) throws InvalidExtensionException
   {
      if (isEmpty(extensionPointId))
         throw new InvalidExtensionException("expected 'extends' attribute in 'extension' element");
   }

   public static void validatePrerequisiteAttributes(String id, Version version, String match)
      throws InvalidPrerequisiteException
   {
      if (isEmpty(id))
         throw new InvalidPrerequisiteException("expected 'plugin' attribute in 'requires' element");
      if (version == null)
         throw new InvalidPrerequisiteException("expected 'version' attribute in prerequisite '" + id + "'");
      // no match attribute means greater or equal
      if (!isEmpty(match) && VersionMatchCondition.valueOf(match) == null)
         throw new InvalidPrerequisiteException("unknown match '" + match + "' in prerequisite '" + id + "'");
   }

   public static void validateExtensionPointAttributes(String id, String name) throws InvalidExtensionPointException
   {
      if (isEmpty(id))
         throw new InvalidExtensionPointException("expected 'id' attribute in 'extension-point' element");
      // the full id is the plug-in id, a dot and this id; the registry splits it at the last dot
      if (id.indexOf('.') != -1)
         throw new InvalidExtensionPointException("extension point id '" + id + "' must not contain '.'");
      if (isEmpty(name))
         throw new InvalidExtensionPointException("expected 'name' attribute in extension point '" + id + "'");
   }

   private static boolean isEmpty(String s)
   {
      return s == null || s.length() == 0;
   }
}
