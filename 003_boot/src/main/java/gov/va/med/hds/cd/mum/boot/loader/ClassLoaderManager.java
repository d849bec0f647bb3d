package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.utils.ListMap;
import gov.va.med.hds.cd.mum.boot.utils.Utils;

/**
 * <p>Static utility class for determining and assigning ClassLoader
 * objects to be used in the MUM 2001 system. The use of these
 * classes is determined by the presence or absence of command
 * line arguments.</p>
 * <p>During startup (in the <code>main()</code> method), the
 * <code>init()</code> method is called to indicate the 
 * command-line arguments used.</p>
 * <p>During Plugin Loader stages, the <code>assignClassLoaders()</code>
 * method is called. If the caller is in a plugin deeper than
 * the Startup loader, the <code>getClassLoader()</code> method
 * is called, followed by a call to <code>assignClassLoaders()</code>
 * using the same parent class loader.</p>
 * @see IDesktopPluginLoader
 * @see IDesktopClassLoader
 * @see ILinkedClassLoader
 * @see LinkedClassLoader
 * @see LinkedPluginLoader
 * @see SharedClassLoader
 */
public class ClassLoaderManager 
{
	/**
	 * Defaults to false so that only the -loadall switch turns on the combined loader until
	 * setForceSharedLoader() is called.
	 */
	private static boolean forceSharedLoader = false;
	private static boolean useSharedLoader;
	private static SharedClassLoader sharedLoader;
	/**
	 * True means init() has not run since start-up or since the last setForceSharedLoader() call;
	 * while it is true, ensureInitialization() throws.
	 */
	private static boolean initialize = true;
	
	/**
	 * <p>Sets whether or not a combined class loader will be generated
	 * upon <code>assignClassLoaders()</code> calls.</p>
	 * <p>If a combined class loader is generated, all plugins using
	 * that class loader can load resources from any plugin's jar files.
	 * However, links between plugins are not preserved, as every
	 * resource that implements an interface will get the <b>same</b> 
	 * version of the interface. This can cause problems where several
	 * versions of the library file are available, but only one is used 
	 * when creating the class loader.</p>
	 * <p>In this case, if Plugin A requires Plugin B which uses Plugin C,
	 * Plugin B may actually get file from Plugin C which is <i>not</i> the
	 * version it used a compile time.</p>
	 * <p>This is <b>not</b> true when using a <i>non</i>-combined class loader.
	 * In that case, Plugin A gets Plugin B, but B gets C via a set of
	 * individually created class loaders.</p>
	 * <p>In general, use a non-combined plugin loader in customer mode.</p>
	 * <p>If a startup argument of <i>-loadall</i> is present a
	 * combined class loader will always be generated.</p>
	 * @param force Specifies whether or not a non-combined class loader
	 * will be generated if no -loadall switch is present.
	 */
	public static void setForceSharedLoader (boolean force)
	{
		forceSharedLoader = force;
		// Makes the next init() recompute useSharedLoader with the new force value; until then,
		// any call that checks initialization throws.
		initialize = true;
	}

	public static boolean getForcedSharedLoader()
	{
		return forceSharedLoader;
	}

	/**
	 * Clears out the shared (combined) class loader object. A new one
	 * will be generated upon the next call to 
	 * <code>assignClassLoaders()</code>.
	 */
	public static void resetSharedLoader()
	{
		sharedLoader = null;
	}

	/**
	 * <p>Initializes the class loader for the startup
	 * arguments listed. This should be called at the beginning 
	 * of the <code>main()</code> method to set up the default
	 * class loader for the system.</p>
	 * <p>If the -loadall switch is given, all plugins use the
	 * same combined class loader upon construction.</p>
	 * @param args Startup arguments used in the program.
	 */
	public static void init(String[] args)
	{
		// Only the first init() after a reset does any work; later calls ignore their arguments.
		if (initialize)
		{
			if (forceSharedLoader)
			{
				useSharedLoader = true;
			}
			else
			{
				useSharedLoader = Utils.hasArgument(args, "-loadall");
			}
			// The checks below run after the flag is cleared, so they take precedence. -load
			// switches the combined loader off even when forced or when -loadall is given, and
			// -test= or -guitest= switch it back on regardless. For example, "-loadall -load"
			// gives false, and adding "-test=x" gives true.
			initialize = false;
			if (Utils.hasArgument(args, "-load"))
				useSharedLoader=false;
			if (Utils.hasArgument(args, "-test=") || Utils.hasArgument(args, "-guitest="))
				useSharedLoader=true;
		}
	}

	/**
	 * Ensures that <code>init()</code> was called, otherwise
	 * throws an exception.
	 */
	private static void ensureInitialization()
	{
		if (initialize)
		{
			throw new RuntimeException("Must call init before any other calls in ClassLoaderManager");
		}
	}

	/**
	 * <p>Generates (or reuses) a class loader.</p>
	 * <p>If <code>init()</code> was not called before this method
	 * is called, an exception is thrown.</p>
	 * <p>To assign loaders to more than one plugin, use
	 * <code>getClassLoader()</code> followed by a call to
	 * <code>assignClassLoaders()</code>.</p>
	 * @param parent The parent class loader.
	 * @return The shared class loader when a combined loader is used,
	 * otherwise a new linked plugin loader.
	 */
	public static IDesktopClassLoader getClassLoader(ClassLoader parent)
	{
		ensureInitialization();
		return getLoader(parent);
	}

	/**
	 * Generates or reuses a class loader based on the use
	 * of the combined class loader flag and the parent
	 * loaded specified.
	 * @param parent The parent class loader.
	 * @return An <code>IDesktopClassLoader</code> generated for
	 * the parent loader specified.
	 */
	private static IDesktopClassLoader getLoader (ClassLoader parent)
	{
		// The combined loader is created once, with the parent from the first call. Later calls
		// return it and ignore their parent until resetSharedLoader() clears it.
		if (useSharedLoader)
		{
			if (sharedLoader == null)
			{
				sharedLoader = new SharedClassLoader(parent);
			}
			return sharedLoader;
		}
		else
		{
			// Each call creates a new loader, so a caller that wants one loader for several
			// plugins must keep the one it gets back.
			LinkedPluginLoader result = new LinkedPluginLoader(parent);
			result.setErrorListener(SimpleClassLoaderErrorListener.getDefault());
			return result;
		}
	}

	/**
	 * <p>Assigns class loaders to the plugins specified, using the
	 * parent of the startup class loader as the parent loader.</p>
	 * <p>For each plugin in <code>plugins</code> that does <b>not</b> 
	 * already have a class loader, a new one will be assigned. If a 
	 * combined loader is used, all plugins not having any loader get
	 * the same combined loader.</p>
	 * <p>If using a non-combined loader, every plugin whose loader
	 * implements <code>ILinkedClassLoader</code> has its
	 * <code>establishLink()</code> method called so that the version
	 * link information is utilized by the linked class loaders.</p>
	 * @param startupLoader The startup class loader; its parent is used
	 * as the parent of the generated loaders.
	 * @param plugins A list of plugins for which a class loader is specified.
	 * @throws ClassLoaderException Thrown when a physical file loader
	 * could not be created. This is usually caused by an invalid directory
	 * reference or problem with the physical jar file on disk.
	 * @see ILinkedClassLoader
	 * @see ILinkedClassLoader#establishLink()
	 */
	public static void assignClassLoaders(ClassLoader startupLoader, ListMap plugins)
		throws ClassLoaderException
	{
		// startupLoader must not be null; it is dereferenced before the initialization check.
		ClassLoader parent = startupLoader.getParent();
		ensureInitialization();
		for (int i=0; i < plugins.size(); i++)
		{
			IDesktopPlugin plugin = (IDesktopPlugin) plugins.get(i);
			// Plugins that already have a loader are skipped, so calling this again for the same
			// list does not reassign them.
			if (plugin.getClassLoader() == null)
			{
				IDesktopClassLoader loader = getLoader(parent);
				loader.assignPlugin(plugin);
			}
		}
		// Linking runs as a separate second pass. establishLink() reads the loaders of the linked
		// plugins, so every plugin in the list needs its loader before any link is made.
		if (!useSharedLoader)
		{
			for (int i=0; i < plugins.size(); i++)
			{
				IDesktopPlugin plugin = (IDesktopPlugin) plugins.get(i);
				if (plugin.getClassLoader() instanceof ILinkedClassLoader)
					((ILinkedClassLoader) plugin.getClassLoader()).establishLink();
			}
		}
	}

	/**
	 * <p>Generates (or reuses) a delegating class loader.</p>
	 * <p>Delegating class loaders should be used to load
	 * resource files with multiple versions of the same file.
	 * (For example, log4j.properties configuration files.)
	 * A plugin can register its own version of the conflicting
	 * file, and then the delegating class loader will find
	 * the first (and presumably the correct one) for the caller.</p>
	 * <p>The class loader of <code>ClassLoaderManager</code> is used
	 * for the parent class loader of this object.</p>
	 * @return The specified delegation class loader.
	 */
	public static IDelegatingClassLoader getDelegatingLoader ()
	{
		return getDelegatingLoader(ClassLoaderManager.class.getClassLoader());
	}

	/**
	 * <p>Generates (or reuses) a delegating class loader.</p>
	 * <p>Delegating class loaders should be used to load
	 * resource files with multiple versions of the same file.
	 * (For example, log4j.properties configuration files.)
	 * A plugin can register its own version of the conflicting
	 * file, and then the delegating class loader will find
	 * the first (and presumably the correct one) for the caller.</p>
	 * <p>The parent class loader specified is used for the parent
	 * class loader of the loader object generated by this method.
	 * If a combined loader is being used and already exists, the
	 * parent specified is ignored.</p>
	 * @param parent The parent class loader for the generated
	 * delegating loader.
	 * @return The specified delegation class loader.
	 */
	public static IDelegatingClassLoader getDelegatingLoader(ClassLoader parent)
	{
		ensureInitialization();
		// This uses the same sharedLoader field as getLoader(), so in combined mode both methods
		// hand out the one instance.
		if (useSharedLoader)
		{
			if (sharedLoader == null)
			{
				sharedLoader = new SharedClassLoader(parent);
			}
			return sharedLoader;
		}
		return new DelegatingClassLoader(parent);
	}
}
