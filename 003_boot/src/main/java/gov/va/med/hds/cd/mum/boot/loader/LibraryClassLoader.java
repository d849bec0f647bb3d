/*
 * A URL class loader that starts with no URLs and keeps non-class files by file name, so that
 * findLibrary can resolve a native library to one of them.
 */
package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.utils.KeyedList;

import java.io.File;
import java.net.URLClassLoader;

public class LibraryClassLoader extends URLClassLoader
{
	private KeyedList otherFiles;
	
	public LibraryClassLoader(ClassLoader parent)
	{
		super(new java.net.URL[0], parent);
	}
	
	protected KeyedList getOtherFiles()
	{
		return otherFiles;
	}
	
	protected void ensureOtherFileList()
	{
		if (otherFiles == null)
		{
			otherFiles = new KeyedList();
		}
	}
	
	protected void assignOtherFile (File file)
	{
		ensureOtherFileList();
		getOtherFiles().add(file.getName(), file);
	}
	
	protected String findLibrary(String libname)
	{
		if (getOtherFiles() == null)
		{
			return null;
		}
		// The platform file name from System.mapLibraryName must equal a name stored by
		// assignOtherFile, or null is returned.
		String lib = System.mapLibraryName(libname);
		File file = (File) getOtherFiles().get(lib);
		if (file == null)
		{
			return null;
		}
		return file.getAbsolutePath();
	}
}
