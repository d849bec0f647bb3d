/*
 * Feeds Startup.readSettings a temporary configuration folder and checks the merged settings tree.
 * The settings element of desktop.xml becomes the root, a .settings file fills values by setting
 * name, arguments fill them by clparam name, and a missing folder still gives an empty root.
 */
package gov.va.med.hds.cd.mum.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gov.va.med.hds.cd.mum.boot.utils.ITreeData;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class StartupSettingsTest {

  static void write(File file, String text) throws Exception {
    FileWriter writer = new FileWriter(file);
    writer.write(text);
    writer.close();
  }

  @Test
  public void settingsFilesThenArgumentsFillTheDesktopSettings() throws Exception {
    File configuration = Files.createTempDirectory("configuration").toFile();
    write(new File(configuration, "desktop.xml"), "<?xml version=\"1.0\"?>\n<desktop><settings>"
        + "<runtime><mainPlugin setting=\"mainPlugin\" clparam=\"main,mainPlugin\">a.b</mainPlugin></runtime>"
        + "<server host-setting=\"serverHost\" port-clparam=\"port\" name-setting=\"unknown\"/>"
        + "</settings></desktop>");
    // ServerHost reaches host-setting serverHost despite its case; the line with no = must not
    // stop the read.
    write(new File(configuration, "site.settings"), "ServerHost = m.example\nmainPlugin=c.d\nno pair here\n");

    // -PORT likewise matches clparam port whatever its case.
    ITreeData data = Startup.readSettings(configuration, new String[] {"-PORT=9200", "-mainPlugin=e.f"}).data();

    int root = data.getRootID();
    assertEquals("settings", data.getName(root));
    int mainPlugin = data.findChildID(data.findChildID(root, "runtime"), "mainPlugin");
    // Both the file and an argument set mainPlugin; arguments merge last, so e.f wins over c.d.
    assertEquals("e.f", data.getValue(mainPlugin));
    int server = data.findChildID(root, "server");
    assertEquals("m.example", data.getAttribute(server, "host"));
    assertEquals("9200", data.getAttribute(server, "port"));
    // No source supplies unknown, so no name attribute is made.
    assertNull(data.getAttribute(server, "name"));
  }

  @Test
  public void aMissingConfigurationGivesEmptySettings() throws Exception {
    ITreeData data = Startup.readSettings(new File("no-such-folder"), new String[0]).data();
    assertEquals("settings", data.getName(data.getRootID()));
    assertEquals(0, data.getChildCount(data.getRootID()));
  }
}
