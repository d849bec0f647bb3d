/*
 * Checks DHTMLPane on pages that name scriptlet classes in meta tags: the Recorder scriptlet logs
 * each call with its event type to a shared list, setUp loads a temporary page using it and
 * ExpandCollapse, and each test runs commands through runScriptlet, then inspects the list or the
 * document's elements. Event types are checked only as the numbers the pane passes.
 */
package gov.va.med.hds.cd.spectrum.dhtml;

import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ExpandCollapse;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptlet;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ScriptletException;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

/**
 * A DHTML pane imports the scriptlets its page names, runs the body onload and the scriptlet
 * commands given to it, and refuses commands it cannot parse or call.
 */
public class DHTMLPaneTest extends RuntimeTestCase {

  /** A scriptlet recording its calls. */
  public static class Recorder implements IScriptlet {
    /**
     * Static so the test can read calls made on whichever Recorder the pane holds; setUp clears it
     * because it outlives each test.
     */
    static List calls = new ArrayList();

    public void init(IScriptletEvent event) {
      calls.add("init " + event.getType());
    }

    public void record(IScriptletEvent event, String what, double times) {
      // The count arrives as a double and is cut to an int, so record('clicked', 2) logs clicked 2
      // followed by the event type.
      calls.add(what + " " + (int) times + " " + event.getType());
    }

    public String echo(String text, boolean flag) {
      return text + flag;
    }

    public void fail() {
      throw new IllegalStateException("failed");
    }
  }

  private DHTMLPane pane;

  public DHTMLPaneTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    Recorder.calls.clear();
    File page = File.createTempFile("page", ".html");
    page.deleteOnExit();
    FileWriter out = new FileWriter(page);
    // The page names both scriptlets, runs record on load, and hides the div with id more for the
    // collapser to toggle.
    out.write("<html><head><meta name='scriptlet' content='" + Recorder.class.getName() + "'>"
        + "<meta name='scriptlet' content='" + ExpandCollapse.class.getName() + "'>"
        + "</head><body onload=\"record('loaded', 1)\"><collapser forid='more'/>"
        + "<div id='more' style='display:none'>text</div></body></html>");
    out.close();
    pane = new DHTMLPane(getRuntime());
    pane.setPage(page.toURI().toURL());
  }

  public void testPageImportsItsScriptletsAndRunsCommands() throws Exception {
    // setUp already produced two calls: init with type 1, then the onload record, also with type
    // 1.
    assertEquals("[init 1, loaded 1 1]", Recorder.calls.toString());
    // Two commands split by a semicolon; the result is the last command's, and the slash inside
    // the double-quoted string survives parsing.
    Object result = pane.runScriptlet("record('clicked', 2); echo(\"a/b\", true)", 2, null);
    assertEquals("a/btrue", result);
    assertEquals("clicked 2 2", Recorder.calls.get(2));
  }

  public void testCollapserShowsAndHidesItsElement() throws Exception {
    DHTMLDocument document = (DHTMLDocument) pane.getDocument();
    assertTrue(ExpandCollapse.isDisplayNone(document.getElement("more")));
    pane.runScriptlet("expandCollapse('more')", 2, null);
    assertFalse(ExpandCollapse.isDisplayNone(document.getElement("more")));
    // The class-qualified name reaches the same method, hiding the element again.
    pane.runScriptlet("ExpandCollapse.expandCollapse('more')", 2, null);
    assertTrue(ExpandCollapse.isDisplayNone(document.getElement("more")));
  }

  public void testCollapserWithADollarInItsIdGetsItsExpander() throws Exception {
    pane.setText("<html><head><meta name='scriptlet' content='" + ExpandCollapse.class.getName() + "'>"
        + "</head><body><collapser forid='a$1'/><div id='a$1' style='display:none'>text</div></body></html>");
    // An id containing a dollar sign still gets its expansion image element, numbered from 0.
    assertNotNull(((DHTMLDocument) pane.getDocument()).getElement("expansionImage_0"));
  }

  public void testCheckBoxScriptletRunsOnceAfterTheViewsAreRebuilt() throws Exception {
    pane.setText("<html><head><meta name='scriptlet' content='" + Recorder.class.getName() + "'>"
        + "</head><body><input type='checkbox' id='c' onchange=\"record('changed', 1)\"></body></html>");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.updateUI();
      }
    });
    DHTMLDocument document = (DHTMLDocument) pane.getDocument();
    // Calls made while loading and rebuilding views are dropped so only the checkbox change is
    // counted.
    Recorder.calls.clear();
    ((ButtonModel) document.getElement("c").getAttributes().getAttribute(StyleConstants.ModelAttribute)).setSelected(true);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // Exactly one call, with event type 3, even though updateUI rebuilt the views.
    assertEquals("[changed 1 3]", Recorder.calls.toString());
  }

  public void testBadCommandsAreRefused() throws Exception {
    // An unquoted argument, an unknown method, a missing comma, a method that throws, and a number
    // where a string is wanted.
    String[] bad = {"record(clicked, 1)", "nosuch()", "record('x' 1)", "fail()", "echo(1, true)"};
    for (int i = 0; i < bad.length; i++) {
      try {
        pane.runScriptlet(bad[i], 2, null);
        fail(bad[i]);
      }
      catch (ScriptletException expected) {
      }
    }
    // Only setUp's two calls remain, so no refused command reached record.
    assertEquals(2, Recorder.calls.size());
  }
}
