package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;

/**
 * A plug-in another plug-in requires, with the version and the rule that must match.
 */
public interface IPluginPrerequisite
{
   String getUniqueIdentifier();

   Version getVersion();

   boolean isMatchedAsGreaterOrEqual();

   boolean isMatchedAsCompatible();

   boolean isMatchedAsEquivalent();

   boolean isMatchedAsPerfect();
}
