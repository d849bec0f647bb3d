package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsConnectionSettings;
import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.PluginException;

import javax.security.auth.login.Configuration;

/**
 * <p>
 * Provides a plugin for use in the HDS runtime. Extends AbstractPlugin.
 * </p>
 * 
 * @see AbstractPlugin
 * 
 * 
 */
class VistalinkPlugin extends AbstractPlugin {
    
    /**
     * Creates a VistalinkPlugin based on an IRuntimeContext and IMumpsConnectionSettings.
     * @param runtime
     * @param settings
     * @throws {@link InvalidSettingsException}
     */
    public VistalinkPlugin(IRuntimeContext runtime,
            IMumpsConnectionSettings settings)
            throws InvalidSettingsException {
        // The server and port fields used below are read after the superclass constructor has run.
        super(runtime, settings);
        // VistalinkConfiguration is a shared instance, so each new plugin overwrites its server,
        // port and runtime, and clears its main frame.
        VistalinkConfiguration.getInstance().setServerName(server);
        VistalinkConfiguration.getInstance().setServerPort(port);
        VistalinkConfiguration.getInstance().setRuntimeContext(runtime);
        VistalinkConfiguration.getInstance().setMainFrame(null);
    }

    /* (non-Javadoc)
     * @see gov.va.med.hds.cd.security.IPlugin#getConfiguration()
     */
    public Configuration getConfiguration() throws PluginException {
        return VistalinkConfiguration.getInstance();
    }

    /* (non-Javadoc)
     * @see gov.va.med.hds.cd.m.internal.AbstractPlugin#getLoginModuleKeyName()
     */
    protected String getLoginModuleKeyName() {
        // The configuration entry resolves to the CCOW-aware login module.
        return VistalinkLoginModule.class.getName();
    }
}
