/*
 * Installs a single JVM-wide URL stream handler factory and supplies handlers that plugins declare
 * in the registry. `registerAll` installs the factory first and registers handler entries only if
 * that succeeds. Entries are kept per protocol as configuration elements until a URL first asks
 * for that protocol. At that point the handler class is created and cached in place of its
 * element. A protocol whose handler cannot be created is dropped, so later requests return null.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPluginRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Hashtable;

/**
 * Extension factory for URL Stream Handlers.
 */
class RuntimeURLHandlerFactory implements URLStreamHandlerFactory
{

    //===========================================================================
    //  CONSTANTS
    //===========================================================================

    private static final String PLUGIN_ID = "gov.va.med.hds.cd.runtime.urlHandlers";
    /**
     * These are the attribute names read from each handler's configuration element: the protocol
     * it serves and the handler class to create.
     */
    private static final String PROTOCOL = "protocol";
    private static final String HANDLER = "class";

    //===========================================================================
    //  MEMBERS
    //===========================================================================

    private static IRuntimeContext runtime = null;
    /**
     * Stays null until `URL.setURLStreamHandlerFactory` succeeds, so a non-null value means this
     * factory is the one the JVM uses.
     */
    private static RuntimeURLHandlerFactory instance = null;
    /**
     * Maps a protocol string to either a configuration element whose handler is not yet created or
     * the handler instance already created for it.
     */
    private static Hashtable handlers = new Hashtable();

    //===========================================================================
    //  CONSTRUCTORS, INITIALIZERS, AND DESTRUCTORS
    //===========================================================================

    /**
     * Construct a new Runtime URL Handler Factory.
     */
    public static synchronized void init(ILogger logger)
    {
        // The JVM allows only one factory per process, and `setURLStreamHandlerFactory` throws an
        // `Error` if one is already set. The error is logged and `instance` stays null, so a later
        // call tries again.
        if (instance == null)
        {
            try
            {
                instance = new RuntimeURLHandlerFactory();
            }
            catch (Error e)
            {
                logger.warning("URLStreamHandlerFactory already registered", e);
            }
        }
    }

    private RuntimeURLHandlerFactory() throws Error
    {
        URL.setURLStreamHandlerFactory(this);
    }

    //===========================================================================
    //  METHODS
    //===========================================================================

    /**
     * Register a handler from a configuration element.
     */
    public static synchronized void register(IConfigurationElement ce)
    {
        String protocol = ce.getAttribute(PROTOCOL);
        String className = ce.getAttribute(HANDLER);

        // The first registration of a protocol wins. If two extensions declare the same protocol,
        // the later one is ignored. Entries with a missing or empty protocol or class are skipped.
        if (protocol != null && protocol.length() > 0 && className != null && className.length() > 0 && !handlers.containsKey(protocol))
        {
            handlers.put(protocol, ce);
        }
    }


    /**
     * Install the factory and register all handlers declared in the plugin registry.
     */
    public static synchronized void registerAll(IRuntimeContext runtime, ILogger logger)
    {
        init(logger);
        // If the factory could not be installed, no handlers are registered, because the JVM would
        // never ask this class for them.
        if (instance != null)
        {
            IPluginRegistry r = runtime.getPluginRegistry();
            IConfigurationElement[] ce = r.getConfigurationElementsFor(PLUGIN_ID);

            for (int i = 0; i < ce.length; i++)
            {
                register(ce[i]);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        // Synchronizing on the table keeps lazy creation and caching for one protocol from running
        // twice at the same time.
        synchronized (handlers)
        {
            Object result = null;

            result = handlers.get(protocol);

            // Returning null lets `java.net.URL` fall back to its own handler for the protocol.
            if (result == null) return null;

            if (result instanceof IConfigurationElement)
            {
                try
                {
                    IConfigurationElement ce = (IConfigurationElement) result;
                    // The handler class comes from the `class` attribute. The created instance
                    // replaces the element in the table, so later requests reuse the same handler.
                    URLStreamHandler h = (URLStreamHandler) ce.createExecutableExtension(HANDLER);

                    handlers.put(protocol, h);
                    result = h;
                }
                catch (Exception e)
                {
                    // Any failure to create or cast the handler removes the protocol, so every
                    // later request for it returns null.
                    result = null;
                    handlers.remove(protocol);
                }
            }

            if (result instanceof URLStreamHandler)
            {
                return (URLStreamHandler) result;
            }
            else
            {
                handlers.remove(protocol);
            
                return null;
            }
        }
    }

}
