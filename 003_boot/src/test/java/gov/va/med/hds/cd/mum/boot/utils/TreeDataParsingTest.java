/*
 * Checks that the SAX and simple XML tree data parsers read one manifest alike, and that the
 * simple one saves and reloads it unchanged. It also checks that the simple parser decodes a
 * doubly encoded ampersand only once and refuses crossed tags. A shared checker probes names,
 * attribute counts and values, entities, repeated children and element text.
 */
package gov.va.med.hds.cd.mum.boot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class TreeDataParsingTest {

  /**
   * Built to exercise each probe: three root attributes, entities in an attribute and in text, and
   * two requires siblings.
   */
  private static final String MANIFEST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<plugin id=\"a.b\" name=\"A &amp; B\" version=\"1.0.0\">\n"
      + "  <prerequisites>\n"
      + "    <requires plugin=\"gov.va.med.hds.cd.runtime\" version=\"1.0.0\"/>\n"
      + "    <requires plugin=\"c.d\" version=\"2.0\" match=\"compatible\"/>\n"
      + "  </prerequisites>\n"
      + "  <extensions><extension extends=\"a.b.point\"><item>x &lt; y</item></extension></extensions>\n"
      + "</plugin>\n";

  private static void assertManifest(ITreeData data) {
    int root = data.getRootID();
    assertEquals("plugin", data.getName(root));
    assertEquals(3, data.getAttributeCount(root));
    assertEquals("A & B", data.getAttribute(root, "name"));
    // An absent attribute reads as null, not as an empty string.
    assertNull(data.getAttribute(root, "class"));
    int prerequisites = data.findChildID(root, "prerequisites");
    int first = data.findChildID(prerequisites, "requires");
    // Passing the first match as currentChild finds the next requires; passing the second finds
    // none and yields -1.
    int second = data.findChildID(prerequisites, "requires", first);
    assertEquals("gov.va.med.hds.cd.runtime", data.getAttribute(first, "plugin"));
    assertEquals("compatible", data.getAttribute(second, "match"));
    assertEquals(-1, data.findChildID(prerequisites, "requires", second));
    int extension = data.findChildID(data.findChildID(root, "extensions"), "extension");
    // The item's text is decoded, so x &lt; y reads back as x < y.
    assertEquals("x < y", data.getValue(data.getChildID(extension, 0)));
  }

  @Test
  public void bothParsersReadAManifest() throws Exception {
    ILoadableTreeData sax = TreeDataFactory.newSAXTreeData();
    sax.load(new StringReader(MANIFEST));
    assertManifest(sax);
    ISavableTreeData simple = TreeDataFactory.newSimpleXMLTreeData();
    simple.load(new StringReader(MANIFEST));
    assertManifest(simple);
  }

  @Test
  public void savedTreeDataReadsBackTheSame() throws Exception {
    ISavableTreeData simple = TreeDataFactory.newSimpleXMLTreeData();
    simple.load(new StringReader(MANIFEST));
    StringWriter saved = new StringWriter();
    simple.save(saved);
    ISavableTreeData again = TreeDataFactory.newSimpleXMLTreeData();
    again.load(new StringReader(saved.toString()));
    assertManifest(again);
  }

  @Test
  public void anEncodedAmpersandIsDecodedOnce() throws Exception {
    ISavableTreeData simple = TreeDataFactory.newSimpleXMLTreeData();
    simple.load(new StringReader("<a href=\"x?a=1&amp;amp;b=2\"/>"));
    // &amp;amp; decodes once, to &amp;, and not on to a bare ampersand.
    assertEquals("x?a=1&amp;b=2", simple.getAttribute(simple.getRootID(), "href"));
  }

  @Test(expected = TreeDataException.class)
  public void mismatchedTagsAreRefused() throws Exception {
    TreeDataFactory.newSimpleXMLTreeData().load(new StringReader("<a><b></a></b>"));
  }
}
