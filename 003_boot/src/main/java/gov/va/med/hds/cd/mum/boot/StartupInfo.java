/*
 * Holds the boot state for one launch: command-line arguments, directories derived from where the
 * Boot class was loaded, and the class loader, splash screen and settings that are filled in later
 * through setters.
 */
package gov.va.med.hds.cd.mum.boot;

import gov.va.med.hds.cd.mum.boot.utils.Settings;
import gov.va.med.hds.cd.mum.boot.utils.Utils;

import java.io.File;

public class StartupInfo implements IBootConstants, IStartupInfo
{
	private Settings settings;
	private File rootDirectory;
	private File startupDirectory;
	private File pluginsDirectory;
	private ClassLoader loader;
	private ISplashScreen splashScreen;
	private String[] args;
	
	public StartupInfo(String[] args)
	{
		this.args = args;
		detectDirectories();
	}
	
	private void detectDirectories()
	{
		/* determine startup directory */
		startupDirectory = new File(Utils.getPhysicalDirectory(Boot.class));
						
		/* assume plugins directory is parent and root directory is parent of that */
		pluginsDirectory = startupDirectory.getParentFile();
		// Fixed layout: the startup directory sits inside the plugins directory, which sits inside
		// the root. For example, a startup directory /app/plugins/boot gives plugins /app/plugins
		// and root /app.
		rootDirectory = pluginsDirectory.getParentFile();		
	}
	
	public File getStartupDirectory()
	{
		return startupDirectory;
	}
	
	public ClassLoader getLoader()
	{
		return loader;
	}
	
	public File getPluginsDirectory()
	{
		return pluginsDirectory;
	}
	
	public File getRootDirectory()
	{
		return rootDirectory;
	}

	public ISplashScreen getSplashScreen()
	{
		return splashScreen;
	}

	public void setLoader(ClassLoader value)
	{
		loader = value;
	}

	public void setSplashScreen(ISplashScreen splashScreen)
	{
		this.splashScreen = splashScreen;
	}

	public String[] getArgs()
	{
		return args;
	}
	
	/**
	 * These protected setters let a subclass replace the detected directories and arguments after
	 * construction.
	 */
	protected void setStartupDirectory(File startupDirectory)
	{
		this.startupDirectory = startupDirectory;
	}
	
	protected void setPluginsDirectory(File pluginsDirectory)
	{
		this.pluginsDirectory = pluginsDirectory;
	}

	protected void setRootDirectory(File rootDirectory)
	{
		this.rootDirectory = rootDirectory;
	}

	protected void setArgs(String[] args)
	{
		this.args = args;
	}

	public Settings getSettings()
	{
		return settings;
	}

	public void setSettings(Settings settings)
	{
		this.settings = settings;
	}
}
