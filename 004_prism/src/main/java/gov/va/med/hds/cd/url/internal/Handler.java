package gov.va.med.hds.cd.url.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of the cdtp: protocol, registered through the runtime's urlHandlers extension point.
 * The path of a cdtp: URL names a servlet class or a class path resource.
 */
public class Handler extends URLStreamHandler implements IExecutableExtension {
    private ProviderExtension providers;

    public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config,
            String propertyName, Object data) throws Exception {
        providers = new ProviderExtension(runtime);
    }

    protected URLConnection openConnection(URL url) {
        return new ServletURLConnection(url, providers);
    }
}
