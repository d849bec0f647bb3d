package gov.va.med.hds.cd.spectrum.dhtml;

import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Replace;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ScriptletEnvironment;

import java.awt.Graphics;
import java.awt.Shape;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.BlockView;

/**
 * This class allows the content of a div to be loaded
 * at the time it is first painted.
 * Add deferredsrc="sourcefile.html" to any div tag to use this.
 */
public class DeferredDivView extends BlockView {

  public static final String DEFERRED_SRC_ATTRIBUTE = "deferredsrc";
  
  private static int DEFERRED = 0;
  private static int LOADING = 1;
  private static int READY = 2;
  
  /**
   * Volatile so paint can check the state without locking. The state only ever moves from DEFERRED
   * to LOADING here.
   */
  private volatile int state = DEFERRED;

  public DeferredDivView(Element elem, int axis) {
    super(elem, axis);
  }
  
  public void paint(Graphics g, Shape allocation) {
    maybeStartLoad();
    super.paint(g, allocation);
  }
  
  private final void maybeStartLoad() {
    // Double-checked under the lock so repeated or concurrent paints start the loader thread only
    // once per view. A failed load is never retried.
    if (state == DEFERRED) {
      boolean needToLoad = false;
      synchronized(this) {
        if (state == DEFERRED) {
          state = LOADING;
          needToLoad = true;
        }
      }
      if (needToLoad) {
        LoadingThread t = new LoadingThread(this);
        t.start();
      }
    }
  }

  private String ERROR_MSG  = "<font color='red'><b>Error encountered</b></font>";

  private static class LoadingThread extends Thread {

    private final DeferredDivView divView;
    
    private LoadingThread(DeferredDivView divView) {
      this.divView = divView;
    }
    
    public void run() {
      // remember the parent to check later that it is still current.
      Object parent = divView.getParent();
      Element elem = divView.getElement();
      DHTMLDocument document = (DHTMLDocument)elem.getDocument();
      try {
        AttributeSet attr = elem.getAttributes();
        String src = (String)attr.getAttribute(DEFERRED_SRC_ATTRIBUTE);
        URL base = document.getBase();
        // The fetch runs on this background thread, while all document changes are queued to the
        // event thread.
        String content = Replace.getHTMLBody(base, src);
        // ensure parent is still current.
        Object currentParent = divView.getParent();
        if (parent == currentParent) {
          SwingUtilities.invokeLater(divView.new ReplacingTask(document, elem, content, false));
        } else {
          System.out.println("parent changed.");
          // parent changed, don't bother loading
        }
      } catch (Exception e) {
        System.out.println("Got Exception " + e);
        e.printStackTrace();
        // On error the message is appended after the div's existing content instead of replacing
        // it.
        SwingUtilities.invokeLater(divView.new ReplacingTask(document, elem, divView.ERROR_MSG, true));
      }
    }
  }
  
  private class ReplacingTask implements Runnable {
    private DHTMLDocument document;
    private Element elem;
    private String content;
    private boolean append;

    public ReplacingTask(DHTMLDocument document, Element elem, String content, boolean append) {
      this.document = document;
      this.elem = elem;
      this.content = content;
      this.append = append;
    }

    public void run() {
      try {
        if (this.append) {
          document.insertBeforeEnd(elem, content);
        } else {
          document.setInnerHTML(elem, content);
        }
          //indicate that the subdocument is ready.
        ScriptletEnvironment env =
          (ScriptletEnvironment)document.getProperty(
          DHTMLEditorKit.SCRIPTLET_ENVIRONMENT_PROPERTY);
        // Listeners are told the subdocument is ready only after the content has been inserted.
        // A document without a scriptlet environment has no listeners to tell. Any other exception
        // here is logged and reported in the div.
        if (env != null)
          env.fireSubdocumentLoaded(elem);
      } catch (Exception e) {
        System.out.println("Got Exception " + e);
        e.printStackTrace();
        if (!this.append) {
          SwingUtilities.invokeLater(new ReplacingTask(document, elem, ERROR_MSG, true));
        }
      }
    }
  };
}
