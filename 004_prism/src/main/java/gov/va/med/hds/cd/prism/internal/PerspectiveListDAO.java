/*
 * Lists the perspective ids available to the user by calling a remote procedure and splitting its
 * text reply into lines. setInitializationData must run first: it creates the client used for the
 * call, bound to the core plugin's descriptor.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

public class PerspectiveListDAO implements IPerspectiveListDAO
{

    private static final boolean FORCE_RPCLOGGER = false;

    private static final String PERSPECTIVE_LIST_RPC = "PERSEL";

    private IMumps mumps;

    // =========================================================================
    public String[] getAvailablePerspectiveIds() throws Exception
    {
        // The client is null until setInitializationData has run, so calling this earlier fails.
        String perspectiveIds = mumps.callRPC(PERSPECTIVE_LIST_RPC, new Object[0]);

        // Example: "A\nB" yields {"A", "B"}; an empty reply yields one empty string, not an empty
        // array.
        return perspectiveIds.split("\n");
    }

    // *************************************************************************
    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propertyName,
            Object data) throws Exception
    {
        IPluginDescriptor desc = runtime.getPluginRegistry().getPluginDescriptor(
                "gov.va.med.hds.cd.prism.core");
        // Looks up the plugin instance by id and casts it to the factory; the created client is
        // bound to the core plugin descriptor.
        mumps = ((IMumpsFactory) runtime.getPluginInstance("gov.va.med.hds.cd.m")).create(desc);
    }

}
