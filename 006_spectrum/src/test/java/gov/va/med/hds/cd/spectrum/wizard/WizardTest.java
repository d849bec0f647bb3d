/*
 * Tests that Wizard shows the page its model reports after each reset, next and back, and that it
 * tells its action listeners each step. An anonymous model over two Page panels keeps the current
 * index and calls firePageReady on every move. The test's listener records event IDs in arrival
 * order. settle is called after every step, so the wizard's work on the Swing event thread has run
 * before anything is asserted.
 */
package gov.va.med.hds.cd.spectrum.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The wizard shows the page its model makes ready and tells its listeners each step.
 */
public class WizardTest extends TestCase {

  private List ids = new ArrayList();

  public void testNextAndBackStepThroughTheModelsPages() throws Exception {
    final Page[] pages = {new Page("first"), new Page("second")};
    // A one-element array is used so the anonymous model, which may only read final locals, can
    // still change the current index.
    final int[] current = {0};
    Wizard wizard = new Wizard();
    wizard.setModel(new AbstractPageSetModel() {
      public int size() { return pages.length; }
      public int getCurrentPageNum() { return current[0]; }
      public IWizardPage getCurrentPage() { return pages[current[0]]; }
      public void getPrevRequest() { goToPageRequest(current[0] - 1); }
      public void getNextRequest() { goToPageRequest(current[0] + 1); }
      public void getFinishRequest() { }
      public boolean isFirstPage() { return current[0] == 0; }
      public boolean isLastPage() { return current[0] == pages.length - 1; }
      public void reset() { goToPageRequest(0); }
      public boolean isComplete() { return false; }
      public void goToPageRequest(int page) {
        current[0] = page;
        firePageReady();
      }
    });
    wizard.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Records every event ID the wizard sends, so the final assertion can check both how many
        // events arrived and their order.
        ids.add(new Integer(e.getID()));
      }
    });

    wizard.reset();
    settle();
    assertNotNull(pages[0].getParent());
    wizard.goNext();
    settle();
    assertNotNull(pages[1].getParent());
    // The first page must have lost its parent, which shows the wizard removed it when the second
    // page was shown.
    assertNull(pages[0].getParent());
    wizard.goBack();
    settle();
    assertNotNull(pages[0].getParent());
    assertEquals("[5, 3, 2]", ids.toString());
  }

  /**
   * Waits until everything already queued on the Swing event thread has run, because the empty
   * runnable only runs after that work.
   */
  private static void settle() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  private static class Page extends JPanel implements IWizardPage {
    private String title;

    Page(String title) { this.title = title; }
    public boolean isOkToGoNext() { return true; }
    public String getErrorMessage() { return null; }
    public boolean isFinishAllowed() { return false; }
    public String getTitle() { return title; }
  }
}
