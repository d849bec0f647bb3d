package gov.va.med.hds.cd.url.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.url.IServlet;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Finds what a cdtp: path stands for: a servlet, whose class name is the path with '/' as '.',
 * or else a resource on the class path.
 */
class ProviderExtension {
    private IRuntimeContext runtime;
    /** One servlet instance per class; servlets keep their DAOs between requests. */
    private Map servlets = new Hashtable();

    ProviderExtension(IRuntimeContext runtime) {
        this.runtime = runtime;
    }

    IRuntimeContext getRuntime() {
        return runtime;
    }

    /**
     * The servlet the path names, or null when no servlet class has that name.
     */
    IServlet buildDynamicProvider(String path) {
        String className = path.replaceAll("^/+", "").replace('/', '.');
        IServlet servlet = (IServlet) servlets.get(className);
        if (null == servlet && 0 < className.length()) {
            try {
                Class servletClass = Class.forName(className, true, getClass().getClassLoader());
                if (IServlet.class.isAssignableFrom(servletClass)) {
                    servlet = (IServlet) servletClass.newInstance();
                    servlets.put(className, servlet);
                }
            } catch (Exception e) {
                // not a servlet: the path may name a resource
            } catch (LinkageError e) {
                // a resource name that is no class name, such as dashboard.css
            }
        }
        return servlet;
    }

    /**
     * The class path resource the path names, or null.
     */
    URL getClassPathProvider(String path) {
        return getClass().getClassLoader().getResource(path.replaceAll("^/+", ""));
    }
}
