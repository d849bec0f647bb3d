package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * A descriptor representing the Runtime Core.
 */
public class RuntimeCoreDescriptor extends PluginDescriptor
    implements IRuntimeCoreConstants
{
    /**
     * Construct a new RuntimeCoreDescriptor.
     */
    RuntimeCoreDescriptor(IRuntimeContext runtime, ClassLoader classLoader)
    {
        // The core descriptor has no plugin class name, unlike RuntimeDescriptor, which names
        // Runtime.
        super(runtime, classLoader,
            "gov.va.med.hds.cd.runtime.core", "Runtime Core",
            VERSION, null, "CPRS ReEngineering");
    }
}
