package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.utils.KeyedList;

import java.util.List;

/**
 * <p>Delegation class loader to be used by resource
 * management. It aggregates the links of the
 * <code>LinkedPluginLoader</code> objects registered with it.</p>
 * <p>Using <b>getDelegatingLoader</b> from a <i>ClassLoaderManager</i>
 * will generate an instance of this when no combined loader is used.</p>
 * @see ClassLoaderManager#getDelegatingLoader
 */
public class DelegatingClassLoader 
extends LinkedClassLoader
implements IDelegatingClassLoader
{
	/**
	 * Constructed by ClassLoaderManager.getDelegatingLoader() when the combined loader is not in
	 * use.
	 */
	protected DelegatingClassLoader(ClassLoader parent)
	{
		super(parent);
	}

	/**
	 * Registers a class loader whose links and other files will be
	 * searched by this loader.
	 * @param loader The <code>LinkedPluginLoader</code> to register.
	 */
	public void addLoader(LinkedPluginLoader loader)
	{
		// Each link of the registered loader is copied under the same package key. The entry is
		// wrapped with that loader as requestor, so the publish checks in loadPluginClass() run as
		// if the registered loader had asked. Its own packages become entries in which requestor
		// and loader are the same.
		List keys = loader.getLinks().getKeys();
		for (int i=0; i < keys.size(); i++)
		{
			String key = (String) keys.get(i);
			List list = loader.getLinks().get(key);
			for (int j=0; j < list.size(); j++)
			{
				LinkedPluginLoader child = (LinkedPluginLoader) list.get(j);
				LoaderData data = new LoaderData(loader, child);
				getLinks().add(key, data);
			}
		}
		KeyedList list = loader.getOtherFiles();
		// getOtherFiles() is null when the registered loader never received a non-jar file.
		if (list != null && list.size() > 0)
		{
			ensureOtherFileList();
			keys = list.getKeys();
			for (int i=0; i < keys.size(); i++)
			{
				String key = (String) keys.get(i);
				Object value = list.get(key);
				getOtherFiles().add(key, value);
			}
		}
	}

    /**
     * Gets the loader that requested access to the object
     * specified.
     * @param obj The object returned by <code>getLinks()
     * </code>for the package specified.
     * @return The loader represented by <code>obj</code>
     */
    LinkedPluginLoader getRequestor(Object obj)
    {
        return ((LoaderData) obj).getRequestor();
    }

    /**
     * Gets the loader to query to see if it contains
     * the requested class.
     * @param obj The object returned by <code>getLinks()
     * </code> for the package specified.
     * @return The loader represented by <code>obj</code>
     */
    LinkedPluginLoader getLoader(Object obj)
    {
        return ((LoaderData) obj).getLoader();
    }

	/**
	 * Data class to wrap a requesting loader and target loader term.
	 */
	static class LoaderData
	{
		private LinkedPluginLoader loader;
		private LinkedPluginLoader requestor;
		
		/**
		 * Creates a new instance of the object.
		 * @param requestor The <code>LinkedPluginLoader</code> that
		 * requested access to the object.
		 * @param loader The <code>LinkedPluginLoader</code> that
		 * <code>requestor</code> wants to query when looking for
		 * a class. If <code>requestor</code> and <code>loader
		 * </code> are the same, this is a simple look-up
		 * inside of a loader.
		 */
		public LoaderData (LinkedPluginLoader requestor, 
			LinkedPluginLoader loader)
		{
			this.loader = loader;
			this.requestor = requestor;
		}

		/**
		 * Gets the destination class loader.
		 * @return The destination class loader.
		 */
		public LinkedPluginLoader getLoader()
		{
			return loader;
		}

		/**
		 * Gets the original requesting class loader.
		 * @return The requesting class loader.
		 */
		public LinkedPluginLoader getRequestor()
		{
			return requestor;
		}

		/**
		 * Determines whether or not a <code>LoaderData</code> object
		 * is equal to this one. If the destination and requestor
		 * class loaders both match this object's values, it is equal.
		 * @param obj The object to compare to.
		 * @return True if the object is of type <code>LoaderData</code>
		 * and has both properties set to the same values as this object.
		 */
		public boolean equals(Object obj)
		{
			if (obj instanceof LoaderData)
			{
				LoaderData data = (LoaderData) obj;
				// Compares by reference: two entries are equal only when they wrap the very same
				// loader objects.
				return data.getLoader() == loader &&
					data.getRequestor() == requestor;
			}
			return false;
		}

		public int hashCode()
		{
			// Built from the same two fields that equals() compares, so equal entries hash alike.
			// Both fields must be non-null.
			return loader.hashCode() ^ requestor.hashCode();
		}
	}
}
