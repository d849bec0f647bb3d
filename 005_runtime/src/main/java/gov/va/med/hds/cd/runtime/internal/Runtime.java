/*
 * Boots the desktop runtime and hands control to one main plugin. `run` goes through a fixed
 * sequence. First it reads the settings tree into configuration elements and applies the `logging`
 * and `runtime` sections. Then it applies the command line, loads every plugin manifest into the
 * registry and registers URL handlers, and logs any plugins that did not resolve. Last, it starts
 * the main plugin through the active plugin manager and passes it the arguments the parser did not
 * consume. Any failure to launch shows an error dialog and ends the JVM through `shutdown`.
 * Requests for the runtime's own plugin ID return this object instead of a managed instance.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.IApplication;
import gov.va.med.hds.cd.mum.IPluginSource;
import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.mum.boot.ExceptionDialog;
import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.mum.boot.IStatusNotifier;
import gov.va.med.hds.cd.mum.boot.utils.ITreeData;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IMainPlugin;
import gov.va.med.hds.cd.runtime.IPluginActivationListener;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IPluginPrerequisite;
import gov.va.med.hds.cd.runtime.IPluginRegistry;
import gov.va.med.hds.cd.runtime.IRuntime;
import gov.va.med.hds.cd.runtime.IRuntimeConstants;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidMainPluginException;
import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;
import gov.va.med.hds.cd.runtime.PluginNotFoundException;
import gov.va.med.hds.cd.runtime.PluginStartupException;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;
import gov.va.med.hds.cd.runtime.logging.Level;
import gov.va.med.hds.cd.runtime.logging.internal.Log4JLogging;
import gov.va.med.hds.cd.runtime.logging.log4j.internal.ConfigurationElementLogConfigurator;
import gov.va.med.hds.cd.runtime.logging.log4j.internal.LogOutput;

import jargs.gnu.CmdLineParser;

/**
 * The VistA Desktop Runtime Environment.
 */
public class Runtime implements IRuntime, IRuntimeContext, IRuntimeConstants, IApplication
{
    //===========================================================================
    //  CONSTANTS
    //===========================================================================

    private static final String LAUNCHING_MAIN_PLUGIN = "Starting Main Plugin";
    /**
     * These step names are logged at info level and, when the splash screen can show status,
     * displayed on it by `updateSplash`.
     */
    private static final String READING_REGISTRY = "Reading Plugin Registry";
    private static final String READING_SETTINGS = "Reading Desktop Settings";

    /**
     * The default main plugin.
     */
    public static final String DEFAULT_MAIN_PLUGIN = "gov.va.med.hds.cd.session";

    /**
     * A zero version.
     */
    private static final Version VERSION_ZERO = new Version(0, 0, 0);

    //===========================================================================
    //  MEMBERS
    //===========================================================================

    private ActivePluginManager     activePluginManager;
    /**
     * Keeps its parse state after `parseArguments`, so `launchMainPlugin` can later pass the
     * leftover arguments to the main plugin.
     */
    private RuntimeCmdLineParser    cmdLineParser = new RuntimeCmdLineParser();
    /**
     * Starts at the default and can be replaced twice during startup: first by a `mainPlugin`
     * setting, then by the `-m` option. The last non-empty value wins.
     */
    private String                  mainPluginId = DEFAULT_MAIN_PLUGIN;
    protected PluginRegistry        registry;
    /**
     * Starts as an empty array, so `getSettings` and `parseSettings` still work when `run` is
     * given no settings tree.
     */
    private ConfigurationElement[]  settings = new ConfigurationElement[0];
    private ILoggingCapable         logging = new Log4JLogging();
    private ILogger                 log;

    //===========================================================================
    //  CONSTRUCTORS, INITIALIZERS, AND DESTRUCTORS
    //===========================================================================

    /**
     * Construct a new Runtime.
     */
    public Runtime()
    {
        // The registry and the manager both receive this runtime as their context. The logger can
        // be built here because the `logging` field initializer has already run before the
        // constructor body.
        registry = new PluginRegistry(this);
        activePluginManager = new ActivePluginManager(this);
        log = getLogger(getClass());
    }


    /**
     * Clean up all resources.
     */
    protected void cleanUp()
    {
        // The null check lets `cleanUp` run more than once. After it runs, methods that delegate
        // to the registry or the manager can no longer be used, so it is called only by
        // `shutdown`, right before the JVM exits.
        if (activePluginManager != null)
            activePluginManager.shutdown();

        activePluginManager = null;
        registry = null;
    }


    /**
     * Get the currently configured main plugin.  This plugin will not
     * necessarily have been started yet.
     *
     * @return  The unique identifier of the main plugin.
     */
    public String getMainPluginId()
    {
        return mainPluginId;
    }


    /**
     * {@inheritDoc}
     */
    public synchronized Object getPluginInstance(String pluginId)
        throws PluginStartupException, PluginNotFoundException
    {
        // The runtime is never looked up in the manager; its own ID returns this object. For every
        // other ID, version zero with `GREATER_OR_EQUAL` accepts any installed version.
        if ("gov.va.med.hds.cd.runtime".equals(pluginId))
        {
            return this;
        }
        else
        {
            return activePluginManager.getPluginInstance(pluginId, VERSION_ZERO, VersionMatchCondition.GREATER_OR_EQUAL);
        }
    }


    /**
     * {@inheritDoc}
     */
    public synchronized Object getPluginInstance(String pluginId, Version version)
        throws PluginStartupException, PluginNotFoundException
    {
        // Here the version must match exactly, but the runtime's own ID still returns this object
        // whatever version is asked for.
        if ("gov.va.med.hds.cd.runtime".equals(pluginId))
        {
            return this;
        }
        else
        {
            return activePluginManager.getPluginInstance(pluginId, version, VersionMatchCondition.PERFECT);
        }
    }


    /**
     * {@inheritDoc}
     */
    public IPluginRegistry getPluginRegistry()
    {
        return registry;
    }


    /**
     * {@inheritDoc}
     */
    public IConfigurationElement[] getSettings()
    {
        return settings;
    }


    /**
     * {@inheritDoc}
     */
    public ILogger getLogger(Class c)
    {
        return logging.getLogger(c);
    }


    /**
     * {@inheritDoc}
     */
    public ILogger getLogger(String name)
    {
        return logging.getLogger(name);
    }


    /**
     * {@inheritDoc}
     */
    public ILogger getRootLogger()
    {
        return logging.getRootLogger();
    }


    /**
     * Return <code>true</code> if it is possible to run this runtime
     * with the currently configured main plugin.
     *
     * @return  <code>true</code> if <code>mainPluginId</code> represents a valid
     *          plugin that can be run by the runtime.
     */
    public boolean hasValidMainPlugin()
    {
        // Turns the validation exception into a boolean: `true` only when some extension of the
        // main plugin extension point is declared by the configured plugin.
        try
        {
            validateMainPluginId();
            return true;
        }
        catch (InvalidMainPluginException e)
        {
            return false;
        }
    }


    /**
     * {@inheritDoc}
     */
    public boolean isPluginActive(String pluginId)
    {
        // Any version counts as active here, because version zero is paired with
        // `GREATER_OR_EQUAL`.
        return activePluginManager.isPluginActive(pluginId, VERSION_ZERO, VersionMatchCondition.GREATER_OR_EQUAL);
    }


    /**
     * {@inheritDoc}
     */
    public boolean isPluginActive(String pluginId, Version version)
    {
        // Counts the plugin as active only when the active version equals `version` exactly.
        return activePluginManager.isPluginActive(pluginId, version, VersionMatchCondition.PERFECT);
    }


    /**
     * {@inheritDoc}
     */
    public void addPluginActivationListener(IPluginActivationListener l)
    {
        activePluginManager.addPluginActivationListener(l);
    }


    /**
     * {@inheritDoc}
     */
    public void removePluginActivationListener(IPluginActivationListener l)
    {
        activePluginManager.removePluginActivationListener(l);
    }


    /**
     * Launch the main plugin instance.  This method is a lower level launcher method and
     * should be used when launching the main plugin as part of the normal runtime startup
     * sequence.
     */
    protected void launchMainPlugin(ISplashScreen splash)
    {
        // Every failure path below ends in `shutdown`, which calls `System.exit`, so control never
        // returns to `run` after an error.
        try
        {
            IMainPlugin main;

            main = null;

            try
            {
                // The plugin is looked up and instantiated before `validateMainPluginId` runs. A
                // plugin that starts but is not an `IMainPlugin` fails here with
                // `ClassCastException`, and one that is not declared for the main plugin extension
                // point fails in the validation step.
                main = (IMainPlugin) getPluginInstance(getMainPluginId());
                validateMainPluginId();
            }
            catch (ClassCastException e)
            {
                StringBuffer message = new StringBuffer();

                message.append("The specified main plugin '");
                message.append(getMainPluginId());
                message.append("' does not implement '");
                message.append(IMainPlugin.class.getName());
                message.append("'.");

                showErrorDialog(message.toString(), e);
                // `shutdown` does not return, so `main` stays null and `run` is never reached on
                // this path. The null check only stops `run` being called when the lookup itself
                // returned null.
                shutdown();
            }

            // Launch the main plugin
            if (main != null) main.run(this, splash, cmdLineParser.getRemainingArgs());
        }
        catch (PluginNotFoundException e)
        {
            StringBuffer message = new StringBuffer();

            // A missing main plugin usually comes from unresolved dependencies, so all unresolved
            // plugins are logged at `FATAL` before the dialog explains the failure.
            logUnresolvedPlugins(Level.FATAL);
            message.append("The specified main plugin '");
            message.append(getMainPluginId());
            message.append("' was not found.  It is likely that it has unresolved dependencies.");
            showErrorDialog(message.toString(), e);
            shutdown();
        }
        catch (InvalidMainPluginException e)
        {
            String message =
                "The specified main plugin '"       +
                getMainPluginId()                 +
                "' does not extend the extension point '" +
                "gov.va.med.hds.cd.runtime.mainPlugin" +
                "'";

            log.fatal(message, e);
            showErrorDialog(message, e);
            // This path is taken when the instance was created but its plugin declares no
            // extension of the main plugin extension point.
            shutdown();
        }
        catch (PluginStartupException e)
        {
            String message =
                "A fatal error occurred starting up main plugin '"  +
                getMainPluginId() + "'";

            log.fatal(message, e);
            showErrorDialog(message, e);
            shutdown();
        }
    }


    /**
     * Parse command line arguments.
     */
    private void parseArguments(String[] args)
    {
        try
        {
            // An unknown option or a bad option value does not stop startup. The main plugin ID
            // then keeps whatever value the settings gave it.
            cmdLineParser.parse(args);
        }
        catch (CmdLineParser.IllegalOptionValueException e)
        {
           // Do nothing
        }
        catch (CmdLineParser.UnknownOptionException e)
        {
           // Do nothing
        }

        // An empty `-m` value is ignored. For example, `-m ""` leaves the ID that was read from
        // the settings.
        if (cmdLineParser.getMainPluginId() != null && !cmdLineParser.getMainPluginId().equals(""))
        {
            mainPluginId = cmdLineParser.getMainPluginId();
        }

    }


    /**
     * Parse desktop settings.
     */
    private void parseSettings()
    {
        // This local array hides the field but reads the same data through `getSettings`, which is
        // filled by `readSettings(ITreeData)` before this method runs.
        IConfigurationElement[] settings = getSettings();
        IConfigurationElement[] runtimeSettings = null;

        // Locate and process the runtime (and other) settings
        for (int i = 0; i < settings.length; i++)
        {
            // If several top-level `runtime` elements exist, only the last one's children are
            // kept. Every `logging` element is passed to the log configurator in the order it
            // appears.
            if ("runtime".equals(settings[i].getName()))
            {
                runtimeSettings = settings[i].getChildren();
            }
            else if ("logging".equals(settings[i].getName()))
            {
                ConfigurationElementLogConfigurator.configure(settings[i]);
            }
        }

        // Without a `runtime` section, the main plugin ID stays at its default, although any
        // logging configuration has already been applied above.
        if (runtimeSettings == null) return;

        // Process settings recognized by the runtime only
        for (int i = 0; i < runtimeSettings.length; i++)
        {
            if ("mainPlugin".equals(runtimeSettings[i].getName()))
            {
                String mainPluginId = runtimeSettings[i].getValue();

                if (mainPluginId != null && !"".equals(mainPluginId))
                {
                    setMainPluginId(mainPluginId);
                }

                // Only the first `mainPlugin` child is considered. The loop stops there even when
                // its value is empty, so a later non-empty `mainPlugin` entry is never read.
                break;
            }
        }
    }


    /**
     * Read plugin descriptors for all all installed plugins
     */
    protected void readPluginDescriptors(IPluginSource[] plugins)
    {
        // With no plugin sources, the method returns before `registerURLHandlers`, so no URL
        // stream handler factory is installed.
        if (plugins == null || plugins.length == 0) return;

        PluginDescriptor plugin;
        TreeDataPluginReader reader = new TreeDataPluginReader(this);

        for (int i = 0; i < plugins.length; i++)
        {
            try {
                // Each source is read on its own. An invalid manifest is logged and skipped, and
                // the remaining plugins are still loaded.
                plugin = reader.readPlugin(plugins[i].getManifest(), plugins[i].getClassLoader());

                // Descriptors that `RuntimeUtilities.isRuntimePlugin` identifies are not added to
                // the registry.
                if (!RuntimeUtilities.isRuntimePlugin(plugin)) {
                    registry.add(plugin);
                }
            }
            catch (InvalidPluginDescriptorException e)
            {
                log.error("error reading plugin descriptor", e);
            }

        }

        // This runs only after every descriptor is in the registry, so URL handler extensions
        // declared by any plugin can be found.
        registerURLHandlers();
    }


    /**
     * Register all known URL Handlers
     */
    protected void registerURLHandlers()
    {
        RuntimeURLHandlerFactory.registerAll(this, log);
    }


    /**
     * Read the VistA Desktop settings.
     */
    protected void readSettings(ITreeData settingsElement)
    {
        // A null tree leaves the settings unchanged, which is the empty array on a normal start.
        if (settingsElement == null) return;

        TreeDataConfigurationElementReader reader = new TreeDataConfigurationElementReader(this);
        // Only the children of the tree's root become top-level settings. For example, a root with
        // `runtime` and `logging` children gives a two-element array.
        settings = reader.readConfigurationElements(settingsElement);
    }


    /**
     * {@inheritDoc}
     */
    public void run()
    {
        run(new String[0]);
    }


    /**
     * {@inheritDoc}
     */
    public void run(String[] args)
    {
        run(args, null, null, null);
    }


    /**
     * {@inheritDoc}
     */
    public void run(String[] args, ITreeData settings, IPluginSource[] plugins, ISplashScreen splash)
    {
        // The order is required: settings come first so logging configuration and the main plugin
        // ID are in place before the registry is read. `uninstall` runs only if `launchMainPlugin`
        // returns, because every failure path exits the JVM.
        LogOutput.install();
        updateSplash(splash, READING_SETTINGS);
        readSettings(args, settings);
        updateSplash(splash, READING_REGISTRY);
        readRegistry(plugins);
        updateSplash(splash, LAUNCHING_MAIN_PLUGIN);
        launchMainPlugin(splash);
        LogOutput.uninstall();
    }


    /**
     * Reads desktop settings from the registry, desktop settings, and
     * command line arguments.
     *
     * @param   args  The original command line arguments.
     */
    private void readSettings(String[] args, ITreeData settings)
    {
        // The command line is applied last, so it overrides the settings. For example, a
        // `mainPlugin` setting of `a` together with `-m b` launches `b`.
        readSettings(settings);
        parseSettings();
        parseArguments(args);
    }


    /**
     * Read all plugin descriptors.
     */
    private void readRegistry(IPluginSource[] plugins)
    {
        readPluginDescriptors(plugins);
        // Unresolved plugins are reported at `ERROR` during normal startup. `launchMainPlugin`
        // reports them again at `FATAL` only when the main plugin cannot be found.
        logUnresolvedPlugins(Level.ERROR);
    }


    /**
     * Set the main plugin to launch on startup.
     *
     * @param  mainPluginId  The plugin ID of the main plugin that should be launched.
     */
    public void setMainPluginId(String mainPluginId)
    {
        this.mainPluginId = mainPluginId;
    }


    /**
     * Shutdown the runtime and the currently executing application.
     */
    public synchronized void shutdown()
    {
        cleanUp();
        // The JVM exits with status 0 on every path that calls this method, including the error
        // paths in `launchMainPlugin`.
        System.exit(0);
    }


    /**
     * Determines if:
     *
     * <ul>
     *  <li> ...the plugin specified by <code>mainPluginId</code> exists
     *  <li> ...it extends <code>gov.va.med.hds.cd.runtime.mainPlugin</code>.
     * </ul>
     *
     * @throws  InvalidMainPluginException  If the specified plugin is not a valid main plugin.
     */
    protected void validateMainPluginId() throws InvalidMainPluginException
    {
        // Does a linear scan of every extension of the main plugin extension point. The configured
        // ID is valid only if one of those extensions was declared by the plugin with that exact
        // unique identifier.
        IExtension[] extensions = getPluginRegistry().getExtensions("gov.va.med.hds.cd.runtime.mainPlugin");

        for (int i = 0; i < extensions.length; i++)
        {
            if (extensions[i].getDeclaringPluginDescriptor().getUniqueIdentifier().equals(getMainPluginId()))
            {
                return;
            }
        }

        throw new InvalidMainPluginException(getMainPluginId());
    }


    /**
     * Log unresolved plugins.  If the runtime is resolved, no logging is performed.
     *
     * @param  logLevel  The log level at which unresolved plugin messages will be logged.
     */
    protected void logUnresolvedPlugins(Level logLevel)
    {
        // A fully resolved registry produces no output at all.
        if (registry.isResolved()) return;

        StringBuffer message = new StringBuffer();

        IPluginDescriptor[] unresolvedPlugins = registry.getUnresolvedPluginDescriptors();
        for (int i = 0; i < unresolvedPlugins.length; i++)
        {
            // Each missing prerequisite and each extension to an absent extension point becomes
            // its own log line. A plugin missing two dependencies therefore logs two lines.
            IPluginPrerequisite[] prereqs = registry.getMissingPrerequisites(unresolvedPlugins[i]);
            for (int j = 0; j < prereqs.length; j++)
            {
                logUnresolvedPluginWithUnmetDependency(logLevel, unresolvedPlugins[i], prereqs[j]);
            }

            IExtension[] unresolvedExtensions = registry.getUnresolvedExtensions(unresolvedPlugins[i]);
            for (int j = 0; j < unresolvedExtensions.length; j++)
            {
                logUnresolvedPluginExtendingMissingExtensionPoint(logLevel, unresolvedPlugins[i], unresolvedExtensions[j]);
            }
        }
    }


    /**
     * Logs information about unresolved plugins with missing dependencies.
     */
    private void logUnresolvedPluginWithUnmetDependency(Level logLevel, IPluginDescriptor plugin, IPluginPrerequisite prereq)
    {
        StringBuffer message = new StringBuffer();

        message.append("plugin '");
        message.append(plugin.getUniqueIdentifier());
        // The message shows the plugin and the dependency as identifier plus version, each wrapped
        // in quotes, so a maintainer can tell which version was required.
        message.append(" v" + plugin.getVersion());
        message.append("' has unmet dependency on '");
        message.append(prereq.getUniqueIdentifier());
        message.append(" v" + prereq.getVersion());
        message.append("'");
        log.log(logLevel, message.toString());
    }


    /**
     * Logs information about unresolved plugins that are extending missing extension points.
     */
    private void logUnresolvedPluginExtendingMissingExtensionPoint(Level logLevel, IPluginDescriptor plugin, IExtension extension)
    {
        StringBuffer message = new StringBuffer();

        message.append("plugin '");
        message.append(plugin.getUniqueIdentifier());
        message.append(" v" + plugin.getVersion());
        message.append("' extends missing extension point '");
        message.append(extension.getExtensionPointUniqueIdentifier());
        message.append("'");
        log.log(logLevel, message.toString());
    }


    /**
     * Update the splash screen.
     */
    private void updateSplash(ISplashScreen splash, String message)
    {
        // The step is always logged. A null splash, or one that is not an `IStatusNotifier`, fails
        // the `instanceof` test and only gets the log entry.
        getLogger(getClass()).info(message);

        if (!(splash instanceof IStatusNotifier)) return;

        IStatusNotifier notifier = (IStatusNotifier) splash;
        notifier.displayMessage(message);
    }


    /**
     * Shows an error dialog with the specified message.
     */
    private void showErrorDialog(String message, Exception e)
    {
        ExceptionDialog.showExceptionDialog("HealtheVet Desktop Runtime Error", message, e);
    }


    //===========================================================================
    //  COMMAND LINE PARSING
    //===========================================================================

    /**
     * The command line parser used for parsing runtime arguments.
     */
    private static class RuntimeCmdLineParser extends CmdLineParser
    {
        /**
         * Accepts the main plugin ID as either `-m <id>` or `--main <id>`.
         */
        public static final CmdLineParser.Option MAIN_PLUGIN = new CmdLineParser.Option.StringOption('m', "main");

        /**
         * Create a new instance of a RuntimeCmdLineParser.
         */
        public RuntimeCmdLineParser()
        {
            addOption(MAIN_PLUGIN);
        }


        /**
         * Get the value of the main plugin argument.
         */
        private String getMainPluginId()
        {
            // Returns null when the option was not given or parsing failed before it was read.
            return (String) getOptionValue(MAIN_PLUGIN);
        }
    }
}
