package gov.va.med.hds.cd.mum.update;

import gov.va.med.hds.cd.mum.IApplication;
import gov.va.med.hds.cd.mum.IPluginSource;
import gov.va.med.hds.cd.mum.boot.IBootConstants;
import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.mum.boot.IStartup;
import gov.va.med.hds.cd.mum.boot.IStartupInfo;
import gov.va.med.hds.cd.mum.boot.StartupDesktopPlugin;
import gov.va.med.hds.cd.mum.boot.loader.ClassLoaderManager;
import gov.va.med.hds.cd.mum.boot.loader.IDesktopPlugin;
import gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData;
import gov.va.med.hds.cd.mum.boot.utils.ISavableTreeData;
import gov.va.med.hds.cd.mum.boot.utils.ITreeData;
import gov.va.med.hds.cd.mum.boot.utils.ListMap;
import gov.va.med.hds.cd.mum.boot.utils.Settings;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataFactory;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

/**
 * The start-up class Boot loads from mum.jar. It reads the desktop settings from the root's
 * configuration folder (desktop.xml, then every .settings file, then the -name=value arguments),
 * gives each plug-in folder holding a manifest.xml its class loader, and runs the runtime with
 * them.
 */
public class Startup implements IStartup, IBootConstants {

  /** loaded by name through the startup loader, so that mum.jar holds none of the runtime **/
  public static final String RUNTIME_CLASS = "gov.va.med.hds.cd.runtime.internal.Runtime";

  public void run(IStartupInfo info) throws Exception {
    String[] args = info.getArgs() == null ? new String[0] : info.getArgs();
    Settings settings = readSettings(new File(info.getRootDirectory(), CONFIG_DIRECTORY), args);
    info.setSettings(settings);
    IPluginSource[] plugins = readPlugins(info.getPluginsDirectory(), info.getLoader());
    ISplashScreen splash = info.getSplashScreen();
    if (splash == null) {
      // -silent: the main plug-in still closes a splash screen when its window opens
      splash = new ISplashScreen() {
        public void close() {
        }
      };
    }
    IApplication application = (IApplication) info.getLoader().loadClass(RUNTIME_CLASS).newInstance();
    application.run(args, settings.data(), plugins, splash);
  }

  public static Settings readSettings(File configuration, String[] args) throws Exception {
    ISavableTreeData desktop = TreeDataFactory.newSimpleXMLTreeData();
    File file = new File(configuration, DESKTOP_ELEMENT + XML_EXT);
    if (file.isFile())
      desktop.load(file);
    Settings settings = new Settings(desktop.hasRoot() ? desktop : null);
    File[] files = listFiles(configuration);
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile() && files[i].getName().endsWith(SETTINGS_EXT))
        settings.mergeWithSettings(new FileReader(files[i]));
    }
    settings.mergeWithCommandLineParameters(args);
    return settings;
  }

  /**
   * One source per folder holding a manifest.xml; the folder's first jar (or, with none, its
   * manifest) goes to the plug-in's class loader.
   */
  public static IPluginSource[] readPlugins(File pluginsDirectory, ClassLoader startupLoader) throws Exception {
    ListMap plugins = new ListMap();
    ListMap manifests = new ListMap();
    File[] folders = listFiles(pluginsDirectory);
    for (int i = 0; i < folders.length; i++) {
      File manifestFile = new File(folders[i], MANIFEST_FILE);
      if (!manifestFile.isFile())
        continue;
      ILoadableTreeData manifest = TreeDataFactory.newSAXTreeData();
      manifest.load(manifestFile);
      File jar = manifestFile;
      File[] files = listFiles(folders[i]);
      for (int j = files.length; j-- > 0;) {
        if (files[j].getName().endsWith(JAR_EXT))
          jar = files[j];
      }
      String id = manifest.getAttribute(manifest.getRootID(), "id");
      plugins.add(id, new StartupDesktopPlugin(jar));
      manifests.add(id, manifest);
    }
    ClassLoaderManager.assignClassLoaders(startupLoader, plugins);
    IPluginSource[] sources = new IPluginSource[plugins.size()];
    for (int i = 0; i < sources.length; i++) {
      sources[i] = new PluginSource((ITreeData) manifests.get(i), ((IDesktopPlugin) plugins.get(i)).getClassLoader());
    }
    return sources;
  }

  private static File[] listFiles(File directory) {
    File[] files = directory.listFiles();
    if (files == null)
      return new File[0];
    Arrays.sort(files);
    return files;
  }

  private static class PluginSource implements IPluginSource {
    private final ITreeData manifest;
    private final ClassLoader loader;

    PluginSource(ITreeData manifest, ClassLoader loader) {
      this.manifest = manifest;
      this.loader = loader;
    }

    public ITreeData getManifest() {
      return manifest;
    }

    public ClassLoader getClassLoader() {
      return loader;
    }
  }
}
