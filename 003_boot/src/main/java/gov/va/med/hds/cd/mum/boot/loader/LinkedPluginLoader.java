package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.utils.SimpleList;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>Class loader for use with plugin physical files.</p>
 * <p>This loader adheres to the desktop plugin model by finding
 * classes through any assigned links to <code>LinkedPluginLoader</code>
 * objects, or from the parent class loader when a package has no links.
 * </p>
 * <p>A <code>LinkedPluginLoader</code> has the <code>assignPlugin()
 * </code> method called before it can be used.</p>
 * <p>If desired, <code>establishLink()</code> can be called on the object
 * to ensure version compatibility at <i>compile-time</i> is retained. If
 * linking is not extremely important, this call can be ignored.</p>
 * @see IDesktopPlugin
 */
public class LinkedPluginLoader 
extends LinkedClassLoader
implements IDesktopClassLoader, ILinkedClassLoader
{
	/**
	 * Kept only between assignPlugin() and establishLink(), which clears it.
	 */
	private IDesktopPlugin plugin;
	private String sortKey;
	private String module;
	private SimpleList published;
	private SimpleList packageList = new SimpleList();
	private boolean publishAllClasses;
	private IClassLoaderErrorListener errorListener = null;

	/**
	 * <p>Creates a new instance of the object.</p>
	 * <p>This creates a <code>LinkedPluginLoader</code> that does not
	 * have any containing physical files. For that to occur, the 
	 * <code>IDesktopClassLoader.assignPlugin()</code> method must
	 * be called.</p>
	 * @param parent The parent class loader.
	 */
	protected LinkedPluginLoader(ClassLoader parent)
	{
		super(parent);
	}

	/**
	 * Loads a class by its fully-qualified
	 * name from either this loader or
	 * one of its links. (To load a class directly
	 * from this loader without redirecting
	 * (to disallow non-linked version conflicts),
	 * call the <code>internalLoadClass</code>
	 * method.)
	 *	@param name The class to load.
	 *  @param resolve Specifies whether or not class loaders 
	 * during the query should resolve class loads.
	 *	@returns The class requested.
	 */
	protected synchronized Class loadClass(String name, boolean resolve)
		throws ClassNotFoundException
	{
		try
		{
			return super.loadClass(name, resolve);
		}
		catch (ClassNotFoundException e)
		{
			// The listener hears about misses from this loader's own loadClass(), not from loads
			// made through loadPluginClass().
			if (errorListener != null)
			{
				errorListener.classNotFound (name, sortKey, module);
			}
			throw e;
		}
	}

	/** 
	 * Adds a file name and package list to this loader.
	 *	@param file The file to add to the class loader
	 *	@param packages The list of packages provided by the file, used to
	 * create linked references
	 *	@exception ClassLoaderException
	 */
	 private void addFile(File file, SimpleList packages) throws ClassLoaderException
	{
		if (file == null)
		{
			return;
		}
		// Only names ending in lower-case ".jar" go on the URL path and become package links.
		// Every other file is kept as an other file, for findLibrary().
		if (file.getName().endsWith(".jar"))
		{
			try
			{
				super.addURL(file.toURL());
			}
			catch (java.net.MalformedURLException e)
			{
				throw new ClassLoaderException(e);
			}
			// packageList is what other loaders copy into their own links when they link to this
			// plugin.
			packageList.addAll(packages);
			// When a plugin has several jars, the sort key is the path of the last one added.
			sortKey = file.getAbsolutePath();
			if (packages != null)
			{
				for (int i=0; i < packages.size(); i++)
				{
					// The loader registers itself for its own packages, so loadClass() routes them
					// back here, and loadPluginClass() allows it because requestor == this.
					getLinks().add(packages.get(i), this);
				}
			}
		}
		else
		{
			assignOtherFile(file);
		}
	}

	/**
	 * Links to the plugin specified in order to access its classes.
	 * @param plugin The plugin to link with.
	 */
	 private void link(IDesktopPlugin plugin)
	{
		// The linked plugin must already hold a LinkedPluginLoader; otherwise the cast or the
		// packageList access fails. ClassLoaderManager ensures this by assigning every loader
		// before linking.
		LinkedPluginLoader loader = (LinkedPluginLoader) plugin.getClassLoader();
		for (int i=0; i < loader.packageList.size(); i++)
		{
			getLinks().add(loader.packageList.get(i), loader);
		}
		if (loader.getOtherFiles() != null)
		{
			for (int i=0; i < loader.getOtherFiles().size(); i++)
			{
				// The linked plugin's other files are copied so that its native libraries can be
				// found through this loader as well.
				assignOtherFile((File) loader.getOtherFiles().get(i));
			}
		}
	}

	/**
	 * Sets the error listener for detecting class loading
	 * problems.
	 * @param errorListener The error listener to utilize.
	 */
	 protected void setErrorListener(IClassLoaderErrorListener errorListener)
	 {
	 	this.errorListener = errorListener;
	 }
	 
	 /**
	  * Loads the class specified if the requesting loader has
	  * permission to do so.
	  * @param requestor The agent that is attempting to load the class.
	  * @param className The class to load.
	  * @param resolve Specifies whether or not class loaders 
	  * during the query should resolve class loads.
	  * @return The loaded class using this loader as a base reference.
	  * @throws ClassNotFoundException Thrown when the class could
	  * not be loaded.
	  */
	 Class loadPluginClass(LinkedPluginLoader requestor, 
	 	String className, boolean resolve) throws ClassNotFoundException
	 {
	 	// Access checks run in this order: the same loader, publish-all, the same module, then the
	 	// named class in the published list. module must be non-null once another loader asks. A
	 	// refusal returns null instead of throwing, so the caller tries the next link.
	 	boolean loadClass = requestor == this;
	 	if (!loadClass)
	 	{
	 		loadClass = publishAllClasses;
	 		if (!loadClass)
	 		{
	 			loadClass = module.equals(requestor.module);
	 			if (!loadClass)
	 			{
	 				loadClass = published.contains(className);
	 			}
	 		}
	 	}
	 	
	 	if (loadClass)
	 	{
		 	return internalLoadClass(className, resolve);
	 	}
	 	return null;
	 }
	 
	 public URL findResource(String name)
	 {
	 	// super.findResource() follows the package links; the listener is told only when every
	 	// link misses.
	 	URL result = super.findResource(name);
	 	if (result == null && errorListener != null)
	 	{
	 		errorListener.resourceNotFound (name, sortKey, module);
	 	}
	 	return result;
	 }
	 
	 /**
	  * Finds the requested resource (a non-class file)
	  * packaged with this loader.
	  * @param name The resource to find.
	  * @return The URL of the resoure or null if the
	  * resource was not found.
	  */
	 URL findPluginResource (String name)
	 {
	 	// Searches only this loader's own jars, with no publish check.
	 	return internalFindResource(name);
	 }

	/**
	 * Assigns a plugin to this loader and adds the plugin's
	 * physical files.
	 * @param plugin The parent plugin or plugin definition.
	 * @throws ClassLoaderException Thrown when a physical file loader
	 * could not be created. This is usually caused by an invalid directory
	 * reference or problem with the physical jar file on disk.
	 */
	public void assignPlugin(IDesktopPlugin plugin)
		throws ClassLoaderException
	{
		this.plugin = plugin;
		module = plugin.getModule();
		published = plugin.getPublishedClasses();
		publishAllClasses = plugin.publishAllClasses();
		// Settings are read before any file is added. setClassLoader() runs last, so if a file
		// fails, the plugin is left without a loader.
		for (int i=0; i < plugin.getFileCount(); i++)
		{
			addFile(plugin.getPhysicalFile(i), plugin.getFilePackages(i));
		}
		plugin.setClassLoader(this);
	}
	
	/**
	 * <p>Requests the information needed to ensure version correctness.
	 * This will generate the complete set of linked classes and packages
	 * loaders.</p>
	 * <p>After this is called, requests for classes, etc. may 
	 * be routed outside of this loader's set of assigned files as needed.</p>
	 */
	public void establishLink()
	{
		// Must come after assignPlugin() and be called only once, because plugin is cleared
		// afterwards.
		for (int i=0; i < plugin.getLinkedPlugins().size(); i++)
		{
			link((IDesktopPlugin) plugin.getLinkedPlugins().get(i));
		}
	    plugin = null;
	    // Sorting waits until all links, its own and the copied ones, are in place.
	    ensureLinkOrder();
	}

    LinkedPluginLoader getRequestor(Object obj)
    {
        // Direct links always ask on this loader's own behalf.
        return this;
    }

    LinkedPluginLoader getLoader(Object obj)
    {
        return (LinkedPluginLoader) obj;
    }
    
    /**
     * Gets the sort key to use in order to analyze the priority of
     * loaded classes and resources.
     * @return The generated key.
     */
    public String getSortKey()
    {
    	return sortKey;
    }
}
