/*
 * Checks HTMLSelectionModel and HTMLSelectionPanel: selectable objects become links in the model's
 * HTML, activating a link fires the model's listeners, and getHTML with a Font rewrites the CSS
 * font between font-family: and background-color.
 */
package gov.va.med.hds.cd.spectrum.linkpanel;

import java.awt.Font;
import java.awt.event.ActionEvent;

import junit.framework.TestCase;

/**
 * A link activated in the panel selects its object in the model; the model rewrites the font of
 * its text.
 */
public class HTMLSelectionPanelTest extends TestCase {

  private Object selected;

  public void testActivatedLinkSelectsItsObject() {
    HTMLSelectionModel model = new HTMLSelectionModel();
    model.addHTMLText("Patients: ");
    model.addSelectableObject("DOE,JANE");
    int id = model.addSelectableObject("SMITH,SAM");
    model.addEventListener(new ISelectionEventListener() {
      public void itemSelected(ActionEvent e) {
        // The listener keeps the source of events whose command is 0, which for this selection is
        // the chosen object.
        if ("0".equals(e.getActionCommand())) {
          selected = e.getSource();
        }
      }
    });
    HTMLSelectionPanel panel = new HTMLSelectionPanel(model);
    assertTrue(model.getHTML().indexOf("http://." + id + ".") > 0);
    panel.editorPane_hyperlinkEvent("." + id + ".");
    assertEquals("SMITH,SAM", selected);
  }

  public void testFontIsRewrittenBetweenItsMarkers() {
    HTMLSelectionModel model = new HTMLSelectionModel();
    model.addHTMLText("<p style='x;font-family:Serif;background-color:white'>text</p>");
    Font font = new Font("Dialog", Font.PLAIN, 14);
    String html = model.getHTML(font);
    // Everything from font-family: up to background-color is replaced by the font's name and size
    // 14.
    assertTrue(html, html.indexOf("font-family:" + font.getFontName()
        + ";font-size:14;background-color:white") > 0);
    assertEquals(-1, html.indexOf("Serif"));

    // markers at the very start leave the text as it is
    model.clear();
    model.addHTMLText("font-family:Serif;background-color:white");
    assertEquals(model.getHTML(), model.getHTML(new Font("Dialog", Font.PLAIN, 14)));
  }
}
