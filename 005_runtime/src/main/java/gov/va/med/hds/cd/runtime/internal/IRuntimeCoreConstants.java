package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IRuntimeConstants;

/**
 * Constants of the runtime core plug-in; it has the runtime's version.
 */
public interface IRuntimeCoreConstants
{
   Version VERSION = IRuntimeConstants.VERSION;
}
