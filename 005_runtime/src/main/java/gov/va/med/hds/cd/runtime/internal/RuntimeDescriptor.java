/*
 * Describes the runtime itself as a plugin, with `Runtime` as its class, and declares the
 * `mainPlugin` and `urlHandlers` extension points. These local names match the endings of the full
 * IDs that `Runtime` and `RuntimeURLHandlerFactory` look up in the registry.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IRuntimeConstants;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * A descriptor representing the Runtime.
 */
public final class RuntimeDescriptor extends PluginDescriptor
    implements IRuntimeConstants
{
    /**
     * The plugin name.
     */
    public static final String NAME = "Runtime";

    /**
     * Construct a new RuntimeDescriptor.
     */
    RuntimeDescriptor(IRuntimeContext runtime, ClassLoader classLoader)
    {
        super(runtime, classLoader,
           "gov.va.med.hds.cd.runtime", NAME,
           VERSION, Runtime.class.getName(), "CPRS ReEngineering");

        // `Runtime.validateMainPluginId` accepts only a main plugin that declares an extension of
        // this point.
        addExtensionPoint("mainPlugin",
                            "Main Plugin");

        // Extensions of this point supply the `protocol` and `class` attributes that
        // `RuntimeURLHandlerFactory` reads.
        addExtensionPoint("urlHandlers",
                        "URL Stream Handler");
    }
}
