/*
 * Combines the files of every plugin assigned to it into one class loader. Files arrive through
 * assignPlugin and registerFile. The first zip file registered without a package list is kept as a
 * single loader that serves every lookup. Once a second zip file or any package list arrives,
 * lookups switch to a package map: each slash-separated package path maps to the loaders that hold
 * it, sorted by absolute path. findClass and findResource get either one loader or such a list
 * from getLoaderOrList and try each loader in turn. Files that are not zips go to otherFiles,
 * which findLibrary and findResource search.
 */
package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.IBootConstants;
import gov.va.med.hds.cd.mum.boot.utils.ListMap;
import gov.va.med.hds.cd.mum.boot.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Combined class loader that loads classes and resources from all
 * registered files.
 */
public class SharedClassLoader 
extends ClassLoader 
implements IDesktopClassLoader, IDelegatingClassLoader, IFileLoaderFactory, IBootConstants
{
	/**
	 * Non-null only while maps are off; once set, getLoaderOrList returns it for every name and
	 * ignores packageMap.
	 */
	private IFileLoader singleLoader;
	private IFileLoaderFactory factory;
	private ListMap packageMap;
	private List otherFiles;

	protected SharedClassLoader(ClassLoader parent) 
	{
		super(parent);
		// Acting as its own factory means each registered file is wrapped by getNewLoader in a
		// FileLoader.
		factory = this;
	}
	
	protected SharedClassLoader(ClassLoader parent, IFileLoaderFactory factory)
	{
		super(parent);
		this.factory = factory;
	}

    public void registerFile(File file) throws FileNotFoundException
    {
    	validateFile(file);
        IFileLoader loader = factory.getNewLoader(file);
    	// Only zip-type loaders can serve classes. The first one is held whole; each later one has
    	// its packages read from its entries.
    	if (loader.isZipFile())
    	{
    		if (useMaps)
    		{
    			// Moves the held loader's packages into the map first, so it stays searchable
    			// after the switch to maps.
    			dumpSingleLoader();
    			autoDetectPackages(loader);
    		}
    		else
    		{
    			singleLoader = loader;
    			useMaps = true;
    		}
    	}
    	else
    	{
    		// Non-zip files serve only native libraries and exact-path resource lookups.
    		if (otherFiles == null)
    		{
    			otherFiles = new ArrayList();
    		}
    		otherFiles.add(loader);
    	}
    }
    
    private void validateFile(File file) throws FileNotFoundException
    {
        if (file == null) throw new NullPointerException();
        if (!file.exists() || file.isDirectory())
        {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
    }

    public void registerFile(File file, List packages) throws FileNotFoundException
    {
    	if (packages == null)
    	{
    		registerFile(file);
    	}
    	else
    	{
	    	validateFile(file);
	    	// A package list means lookups must go by package, so the held single loader is spread
	    	// into the map before useMaps is set.
	    	dumpSingleLoader();
	    	useMaps = true;
	    	if (packageMap == null)
	    	{
	    		packageMap = new ListMap();
	    	}
	        IFileLoader loader = factory.getNewLoader(file);
	        for (int i=0; i < packages.size(); i++)
	        {
	        	// Keys use slashes to match entry names; for example com.x.y becomes com/x/y.
	        	addPackage(((String) packages.get(i)).replace('.', '/'), loader);
	        }
    	}
    }

    private void addPackage (String key, IFileLoader loader)
    {
    	if (key == null)
    	{
    		return;
    	}
    	// Each add re-sorts a list holding more than one loader by absolute path, so the search
    	// order does not depend on the order of registration.
    	List list = packageMap.add(key, loader);
    	if (list.size() > 1)
    	{
    		if (comparer == null)
    		{
    			comparer = new FileLoaderComparer();
    		}
    		Collections.sort(list, comparer);
    	}
    }
    
    
    private void dumpSingleLoader()
    {
    	if (singleLoader != null)
    	{
	    	if (packageMap == null)
	    	{
	    		packageMap = new ListMap();
	    	}
	    	autoDetectPackages(singleLoader);
	    	singleLoader = null;
    	}
    }

    private void autoDetectPackages (IFileLoader loader)
    {
    	ZipFile zip = loader.getZipFile();
    	if (zip != null)
    	{
			for (Enumeration enumeration = zip.entries(); enumeration.hasMoreElements();)  
			{
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				String pkg = Utils.getPackageFromZipEntry(entry);
				if (pkg != null)
				{
					// Entries give dotted package names, which are converted to the same slash
					// form as the keys.
					addPackage(pkg.replace('.', '/'), loader);
				}
			}
    	}
    }
    
    protected Class findClass(String name) throws ClassNotFoundException
    {
        // For example a.b.C becomes a/b/C.class, whose directory a/b is the key looked up.
        String fileName = name.replace('.', '/').concat(".class");
        List list = null;
        IFileLoader loader = null;
        Object obj = getLoaderOrList(fileName);
        if (obj instanceof IFileLoader)
        {
        	loader = (IFileLoader) obj;
        }
        else
        {
        	list = (List) obj;
        }

        if (loader != null || list != null)
        {
        	int idx=0;
	        while (true)
	        {
	        	// With a list, idx advances before the read, so the exit test below compares the
	        	// count already tried against the list size.
	        	if (list != null)
	        	{
	        		loader = (IFileLoader) list.get(idx);
	        		idx++;
	        	}
		        try
		        {
		            IDataBuffer data = loader.getData(fileName);
		            if (data != null)
		            {
		            	// data.size() bounds the bytes, because getBytes returns the whole backing
		            	// array, which can be longer than the class data.
		            	return defineClass(name, data.getBytes(), 0, data.size());
		            }
		        }
		        catch (IOException e)
				{}
		        
		        // A single loader gets one try; a list ends after its last entry, and a read error
		        // just moves on to the next loader.
		        if (list == null || idx >= list.size())
		        {
		        	break;
		        }
	        }
        }
        throw new ClassNotFoundException(name);
    }

    private Object getLoaderOrList(String name)
    {
    	if (singleLoader == null)
    	{
    		IFileLoader loader = null;
    		if (packageMap != null)
    		{
    			String pkg;
    			int idx = name.lastIndexOf('/');
    			// A name with no slash, or only a leading slash, gets the empty package key.
    			if (idx > 0)
    			{
    				pkg = name.substring(0, idx);
    			}
    			else
    			{
    				pkg = "";
    			}
    			List list = packageMap.get(pkg);
    			// One match is returned on its own so that callers skip the list walk.
    			if (list.size() == 1)
    			{
    				return list.get(0);
    			}
    			else if (list.size() == 0)
    			{
    				return null;
    			}
    			return list;
    		}
    		// Only reached when nothing is registered as a zip, so the result is null and callers
    		// fall through to their fallback.
    		return loader;
    	}
    	return singleLoader;
    }
    
    protected String findLibrary(String libname)
    {
    	if (otherFiles != null)
    	{
    		String lib = System.mapLibraryName(libname);
	    	for (int i=0; i < otherFiles.size(); i++)
	    	{
	    		File file = ((IFileLoader) otherFiles.get(i)).getFile();
	    		if (lib.equals(file.getName()))
	    		{
	    			return file.getAbsolutePath();
	    		}
	    	}
    	}
    	return null;
    	
    }

    protected URL findResource(String name)
    {
        List list = null;
        IFileLoader loader = null;
        Object obj = getLoaderOrList(name);
        if (obj instanceof IFileLoader)
        {
        	loader = (IFileLoader) obj;
        }
        else
        {
        	list = (List) obj;
        }

        if (loader != null || list != null)
        {
        	int idx=0;
	        while (true)
	        {
	        	if (list != null)
	        	{
	        		loader = (IFileLoader) list.get(idx);
	        		idx++;
	        	}
		
		        if (loader.hasData(name))
		        {
		        	try
		        	{
						// For file /x/lib.jar and name a/b.txt this builds
						// jar:file:/x/lib.jar!/a/b.txt. A malformed URL falls through to the next
						// loader.
						return new URL(
							(new StringBuffer("jar:")).append(loader.getFile().toURL().toString()).
								append("!/").append(name).toString());
					}
					catch (MalformedURLException e)
					{
						// ignore exception
					}
		        }
		        if (list == null || idx >= list.size())
		        {
		        	break;
		        }
	        }
        }
        if (otherFiles != null)
        {
	    	for (int i=0; i < otherFiles.size(); i++)
	    	{
	    		loader = (IFileLoader) otherFiles.get(i);
	    		URL url = loader.getURL();
	    		// A non-zip file matches only when the requested name equals the path of that
	    		// file's own URL.
	    		if (name.equals(url.getPath()))
	    		{
	    			return url;
	    		}
	    	}
        }
    	return null;
    }
    
    public void dispose()
    {
    	close(singleLoader);
    	if (packageMap != null)
    	{
	    	for (int i=0; i < packageMap.size(); i++)
	    	{
	    		close((IFileLoader) packageMap.get(i));
	    	}
    	}
    }
    
    private void close (IFileLoader loader)
    {
    	// Only zip loaders whose zip file is available are closed, and a failure to close is
    	// ignored.
    	if (loader != null && loader.isZipFile() && loader.getZipFile() != null)
    	{
    		try
    		{
    			loader.getZipFile().close();
    		}
    		catch (IOException e)
    		{}
    	}
    }

	private boolean useMaps = false;
	private Comparator comparer;

	public IFileLoader getNewLoader(File file)
	{
		return new FileLoader(file);
	}

	private static class FileLoaderComparer implements Comparator
	{
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2)
		{
			// Orders loaders by absolute path, which sets which file wins when several supply the
			// same package.
			return ((IFileLoader) o1).getAbsolutePath().compareTo(((IFileLoader) o2).getAbsolutePath());
		}

	}
	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.mum.boot.loader.IDesktopClassLoader#assignPlugin(gov.va.med.hds.cd.mum.boot.loader.IDesktopPlugin)
	 */
	public void assignPlugin(IDesktopPlugin plugin)
		throws ClassLoaderException
	{
		// A plugin that already has a loader is left as it is, so assigning it twice registers its
		// files only once.
		if (plugin.getClassLoader() == null)
		{
			for (int i=0; i < plugin.getFileCount(); i++)
			{
				try
				{
					File file = plugin.getPhysicalFile(i);
					if (file != null)
					{
						List packages;
						// With no package list, registerFile goes through the single-loader or
						// auto-detect path.
						if (plugin.getFilePackages(i) == null)
						{
							packages = null;
						}
						else
						{
							packages = plugin.getFilePackages(i).getList();
						}
						registerFile(file, packages);
					}
				}
				catch (FileNotFoundException e)
				{
					// A missing file or a directory stops the assignment, and the plugin keeps no
					// loader, although files registered earlier stay in the maps.
					throw new ClassLoaderException(e);
				}
			}
			plugin.setClassLoader(this);
		}
	}

	/* (non-Javadoc)
	 * @see gov.va.med.hds.cd.mum.boot.loader.IDelegatingClassLoader#addLoader(gov.va.med.hds.cd.mum.boot.loader.LinkedPluginLoader)
	 */
	public void addLoader(LinkedPluginLoader loader)
	{
		// intentionally does nothing
	}
}
