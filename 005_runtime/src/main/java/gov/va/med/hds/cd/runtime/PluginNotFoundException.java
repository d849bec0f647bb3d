package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;

/**
 * No registered plug-in matches an id, version and rule.
 */
public class PluginNotFoundException extends Exception
{
   public PluginNotFoundException(String pluginId, Version version, VersionMatchCondition matchCondition)
   {
      super("plugin " + pluginId + " v" + version + " (" + matchCondition + ") not found");
   }
}
