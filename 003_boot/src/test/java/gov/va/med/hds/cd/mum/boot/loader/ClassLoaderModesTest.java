/*
 * Checks which loader ClassLoaderManager gives one plug-in for each set of arguments: no arguments
 * and -load with -loadall give a LinkedPluginLoader, while -loadall alone gives a
 * SharedClassLoader. Each case resets the manager's shared state, builds a jar holding
 * PluginOnlyClass, and assigns loaders under a parent that has no URLs and only the bootstrap
 * loader above it. Because that parent sees no test classes, the assertSame proves the plug-in's
 * own loader defined the class.
 */
package gov.va.med.hds.cd.mum.boot.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import gov.va.med.hds.cd.mum.boot.StartupDesktopPlugin;
import gov.va.med.hds.cd.mum.boot.utils.ListMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

public class ClassLoaderModesTest {

  private static final String CLASS_NAME = PluginOnlyClass.class.getName();

  /** a plug-in jar, with a META-INF entry as every built jar has, holding PluginOnlyClass **/
  private static File pluginJar() throws Exception {
    File jar = File.createTempFile("plugin", ".jar");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
    zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
    zip.write("Manifest-Version: 1.0\n".getBytes());
    String entry = CLASS_NAME.replace('.', '/') + ".class";
    zip.putNextEntry(new ZipEntry(entry));
    // Takes the compiled class bytes from the test classpath, so the jar carries the same class.
    InputStream in = ClassLoaderModesTest.class.getClassLoader().getResourceAsStream(entry);
    zip.write(in.readAllBytes());
    in.close();
    zip.close();
    return jar;
  }

  /** the loader the manager gives a plug-in for these arguments; the parent sees no test class **/
  private static ClassLoader pluginLoader(String[] args) throws Exception {
    // Clears the force flag and any shared loader left by an earlier case, so only args select the
    // mode.
    ClassLoaderManager.setForceSharedLoader(false);
    ClassLoaderManager.resetSharedLoader();
    ClassLoaderManager.init(args);
    ListMap plugins = new ListMap();
    StartupDesktopPlugin plugin = new StartupDesktopPlugin(pluginJar());
    plugins.add("plugin", plugin);
    ClassLoaderManager.assignClassLoaders(new URLClassLoader(new URL[0], null), plugins);
    ClassLoader loader = plugin.getClassLoader();
    assertSame(loader, loader.loadClass(CLASS_NAME).getClassLoader());
    return loader;
  }

  @After
  public void reset() {
    ClassLoaderManager.setForceSharedLoader(false);
    ClassLoaderManager.resetSharedLoader();
  }

  @Test
  public void eachPluginGetsALinkedLoaderByDefault() throws Exception {
    assertEquals(LinkedPluginLoader.class, pluginLoader(new String[0]).getClass());
  }

  @Test
  public void loadAllGivesOneSharedLoader() throws Exception {
    assertEquals(SharedClassLoader.class, pluginLoader(new String[] {"-loadall"}).getClass());
  }

  @Test
  public void loadOverridesLoadAll() throws Exception {
    assertEquals(LinkedPluginLoader.class, pluginLoader(new String[] {"-loadall", "-load"}).getClass());
  }
}
