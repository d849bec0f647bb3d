/*
 * Describes a startup plugin built from one jar file and an optional manifest.xml in the same
 * directory. The constructor reads the jar's packages and, when the manifest parses, its module
 * name and published class names. It then lists the manifest, if present, ahead of the jar as the
 * plugin's physical files. The class loader is supplied afterwards through setClassLoader.
 */
package gov.va.med.hds.cd.mum.boot;

import gov.va.med.hds.cd.mum.boot.loader.IDesktopPlugin;
import gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData;
import gov.va.med.hds.cd.mum.boot.utils.KeyedList;
import gov.va.med.hds.cd.mum.boot.utils.SimpleList;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataException;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataFactory;
import gov.va.med.hds.cd.mum.boot.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;

public class StartupDesktopPlugin implements IDesktopPlugin
{
	private File jar;
	private File manifest;
	private String module;
	private ClassLoader loader;
	private SimpleList emptyList;	private SimpleList packages;	private SimpleList published;
	private KeyedList emptyKeyedList;
	private File[] files;
		
	public StartupDesktopPlugin(File jar)
	{
		this.jar = jar;
		emptyList = new SimpleList();
		emptyKeyedList = new KeyedList();
		packages = new SimpleList();
		published = new SimpleList();
		manifest = new File(jar.getParentFile(), "manifest.xml");
		
		// A missing jar leaves the package list empty, though the jar is still listed as a file.
		if (jar.exists())
		{
			/* extract packages */
			Utils.getPackages(jar, packages);
		}
		
		if (manifest.exists())
		{
			// A parse or missing-file error is printed and leaves module null and the published
			// list empty, but the manifest is still listed in files.
			ILoadableTreeData xml = null;
			try
			{
				xml = TreeDataFactory.newSAXTreeData();
				xml.load(manifest);
			}
			catch(TreeDataException e)
			{
				e.printStackTrace();
				xml = null;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				xml = null;
			}
			
			if (xml != null)
			{
				/* parse */
				int root = xml.getRootID();

                module = xml.getAttribute(root, "module");
                // Falls back to the id attribute when module is absent.
                if (module == null)
                {
                    module = xml.getAttribute(root, "id");
                }
				
				int pubList = xml.findChildID(root, "published");

				/* get published element names */
				if (pubList >= 0)
				{
					int node = -1;
					do
					{
						// Each call passes in the previous node id, starting at -1, and the loop
						// ends when a negative id comes back. Each publish element adds its class
						// attribute.
						node = xml.findChildID(pubList, "publish", node);
						if (node >= 0)
						{
							published.add(xml.getAttribute(node, "class"));
						}
					}
					while (node >= 0);
				}
			}

			files = new File[2];	
			files[0] = manifest;
		}
		else
		{
			manifest = null;
			files = new File[1];	
		}
		
		// The jar is always the last entry: index 1 with a manifest, index 0 without.
		files[files.length - 1] = jar;
	}

	public int getFileCount()
	{
		return files.length;
	}
	
	public File getPhysicalFile(int index)
	{
		return files[index];
	}

	public SimpleList getFilePackages(int index)
	{
		// Identity comparison: only the jar entry has packages, and the manifest gets the shared
		// empty list.
		if (files[index] == jar)
		{
			return packages;
		}
		else
		{
			return emptyList;
		}
	}
	
	public ClassLoader getClassLoader()
	{
		return loader;
	}
	
	public void setClassLoader(ClassLoader value)
	{
		loader = value;
	}
	
	public boolean publishAllClasses()
	{
		return false;
	}
	
	public SimpleList getPublishedClasses()
	{
		return published;
	}
	
	public KeyedList getLinkedPlugins()
	{
		return emptyKeyedList;
	}
	
	public String getModule()
	{
		return module;
	}
}
