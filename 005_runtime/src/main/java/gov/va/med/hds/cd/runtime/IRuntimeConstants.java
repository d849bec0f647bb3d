package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;

/**
 * Constants of the runtime plug-in.
 */
public interface IRuntimeConstants
{
   Version VERSION = new Version(1, 0, 0);
}
