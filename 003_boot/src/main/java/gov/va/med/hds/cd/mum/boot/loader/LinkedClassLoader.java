package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.utils.ListMap;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Abstract class loader class which provides common
 * functionality to <code>DelegatingClassLoader</code> and
 * <code>LinkedPluginLoader</code>.</p>
 * <p>Class loaders of this type can resolve class
 * and resource files from linked class loaders.</p>
 * @see DelegatingClassLoader
 * @see LinkedPluginLoader
 */
public abstract class LinkedClassLoader extends LibraryClassLoader
	implements Comparator
{
	private ListMap links = new ListMap();

	/**
	 * Creates a new instance of the object.
	 * @param parent The parent class loader.
	 */
	LinkedClassLoader(ClassLoader parent)
	{
		super(parent);
	}

	/**
	 * Gets the list of linked loaders for all packages.
	 * @return A map of lists. Each entry in the list is
	 * either a LinkedPluginLoader object or a DelegatingClassLoader.LoaderData
	 * object.
	 */
	ListMap getLinks()
	{
		return links;
	}

	/**
	 * Loads a class either from this loader or from a linked loader
	 * based on class name.
	 *	@param name The class to load.
	 *  @param resolve Specifies whether or not class loaders 
	 * during the query should resolve class loads.
	 *	@returns The class requested.
	 */
	protected synchronized Class loadClass(String name, boolean resolve)
		throws ClassNotFoundException
	{
		// A class with no package is looked up under the empty key "".
		String pkg;
		int idx = name.lastIndexOf('.');
		if (idx > 0)
		{
			pkg = name.substring(0, idx);
		}
		else
		{
			pkg = "";
		}
		List list = getLinks().get(pkg);
		Class result = null;
		// A package with no links uses the normal URLClassLoader lookup, parent first. A linked
		// package is served only by its links and never by the parent.
		if (list.size() == 0)
		{
			return super.loadClass(name, resolve);
		}
		// Links are tried in list order, which is sorted by ensureLinkOrder(). A null result (the
		// requestor has no access) or a ClassNotFoundException moves on to the next link.
		for (int i=0; i < list.size(); i++)
		{
			Object obj = list.get(i);
			LinkedPluginLoader loader = getLoader(obj);
			LinkedPluginLoader requestor = getRequestor(obj);
			try
			{
				result = loader.loadPluginClass(requestor, name, resolve);
				if (result != null)
				{
					return result;
				}
			}
			catch (ClassNotFoundException e)
			{}
		}
		throw new ClassNotFoundException(name);
	}

	public URL findResource(String name)
	{
		String pkg;
		// Resource names use '/', so the directory part is converted to a dotted package to match
		// the link keys. For example, "com/x/a.properties" gives "com.x", and "a.txt" or "/a.txt"
		// gives "".
		int idx = name.lastIndexOf('/');
		if (idx > 0)
		{
			pkg = name.substring(0, idx).replace('/', '.');
		}
		else
		{
			pkg = "";
		}
		List list = getLinks().get(pkg);
		if (list.size() == 0)
		{
			return super.findResource(name);
		}
		for (int i=0; i < list.size(); i++)
		{
			// Resources are looked up without the requestor check that classes go through.
			LinkedPluginLoader loader = getLoader(list.get(i));
			URL result = loader.findPluginResource(name);
			if (result != null)
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * Loads a class only from this object's loader based on class name 
	 * and resolve flag.
	 *	@param name The class to load.
	 *  @param resolve Specifies whether or not class loaders 
	 * during the query should resolve class loads.
	 *	@returns The class requested.
	 */
	Class internalLoadClass(String name, boolean resolve)
		throws ClassNotFoundException
	{
		// Skips link routing and searches only this loader's own URLs, parent first.
		return super.loadClass(name, resolve);
	}

	/**
	 * Finds a resource only from this object's loader based on
	 * resource name.
	 *	@param name The resource file to load.
	 *	@returns The URL of the resource.
	 */
	URL internalFindResource(String name)
	{
		return super.findResource(name);
	}

	/**
	 * Gets the requesting loader for the list object generated
	 * by calling <code>getLinks()</code>.
	 * @param obj The object to utilize in determining the
	 * requesting loader.
	 * @return The requesting loader associated with
	 * the particular package of the class or resource.
	 */
	abstract LinkedPluginLoader getRequestor(Object obj);
	/**
	 * Gets the target loader for the list object generated
	 * by calling <code>getLinks()</code>.
	 * @param obj The object to utilize in determining the
	 * target loader.
	 * @return The target loader associated with the 
	 * particular package of the class or resource.
	 */
	abstract LinkedPluginLoader getLoader(Object obj);

	/**
	 * Sorts each package's loaders by sort key so that the lookup order is fixed when several
	 * loaders supply one package. compare() casts to LinkedPluginLoader, so it applies only to
	 * lists that hold those loaders directly.
	 */
	void ensureLinkOrder()
	{
		List keys = getLinks().getKeys();
		for (int i=0; i < keys.size(); i++)
		{
			List list = getLinks().get(keys.get(i));
			if (list.size() > 1)
			{
				Collections.sort(list, this);
			}
		}
	}

	public int compare(Object o1, Object o2)
	{
		return ((LinkedPluginLoader) o1).getSortKey().compareTo(((LinkedPluginLoader) o2).getSortKey());
	}
}
