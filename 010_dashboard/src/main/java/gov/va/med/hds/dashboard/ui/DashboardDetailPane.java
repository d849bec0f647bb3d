/*
 * Shows an HTML detail page for the dashboard cell a user selects, and keeps dashboard item data
 * refreshed around desktop and perspective events. Selection events are filtered against the
 * remembered row and column. A deferred task then finds the patient for the selected cell's column
 * group, loads that patient's detail URL and puts a patient line in the scroll pane header.
 * Perspective changes, desktop closing and each successful page load call updateDirtyItems, which
 * hands the dashboard definition found in the constructor to an ItemDAOUpdater. Item events of
 * type 0 can reload the current page with a task ID added to its query.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.prism.DesktopCloseVetoException;
import gov.va.med.hds.cd.prism.DesktopEvent;
import gov.va.med.hds.cd.prism.IDesktopListener;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;
import gov.va.med.hds.clinicaldata.ui.PatientLine;
import gov.va.med.hds.dashboard.DashTableEvent;
import gov.va.med.hds.dashboard.IDashPatients;
import gov.va.med.hds.dashboard.IDashTableListener;
import gov.va.med.hds.dashboard.ItemDAOUpdater;
import gov.va.med.hds.dashboard.items.DashItemChangeEvent;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;
import gov.va.med.hds.dashboard.items.IDashboardDefinition;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.items.IItemEntry;
import gov.va.med.hds.task.data.ITask;

import java.awt.Component;
import java.awt.Cursor;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * DashboardDetailPane - dashboard item detail display
 *
 * This class displays detailed information for the selected dashboard item
 * in an HTML widget.
 *
 */
@SuppressWarnings( { "unchecked", "unchecked" })
public class DashboardDetailPane extends DHTMLPane implements
      IDashTableListener, IPerspectiveListener, IDesktopListener,
      IDashItemChangeListener {

   // Stays empty until setReferencePerspective is called, so until then only a perspective whose
   // ID is empty triggers a reload.
   private String perspectiveID = "";
   private IRuntimeContext runtime;
   private ILogger logger = null;
   private IDashboardDefinition dashboardDefinition = null;
   // The value -1 in lastRow and lastCol means no cell is remembered; clearDetail restores this
   // state.
   private int lastRow = -1;
   private int lastCol = -1;
   private ItemDAOUpdater itemUpdater;

   /**
    * Constructor
    *
    * @param runtime runtime context
    * @param dashboardID ID of dashboard definition
    */
   public DashboardDetailPane(final IRuntimeContext runtime, String dashboardID) {
      super(runtime);
      this.runtime = runtime;
      // Registers for desktop events so that desktopClosing can flush dirty items.
      PrismUtilities.getDesktop(runtime).addDesktopListener(this);
      logger = runtime.getLogger(getClass());
      itemUpdater = new ItemDAOUpdater();
      // If the plug-in lookup or the definition lookup throws, the error is logged and
      // dashboardDefinition stays null, which turns updateDirtyItems into a no-op.
      try {
         dashboardDefinition = ((IDashboardItemTypes) runtime
            .getPluginInstance("gov.va.med.hds.dashboard.items"))
            .getDashboardDefinition(dashboardID);
      }
      catch (Exception e) {
         logger.error(e.getLocalizedMessage(), e);
      }
   }

   /**
    * @see gov.va.med.hds.dashboard.IDashTableListener#valueChanged(DashTableEvent)
    */
   @SuppressWarnings("unchecked")

   public void valueChanged(DashTableEvent e) {
      // Repeated events for the same cell are ignored. The remembered cell is updated right away,
      // before the deferred work runs.
      if (lastRow != ((JTable) e.getSource()).getSelectedRow()
         || lastCol != ((JTable) e.getSource()).getSelectedColumn()) {
         lastRow = ((JTable) e.getSource()).getSelectedRow();
         lastCol = ((JTable) e.getSource()).getSelectedColumn();

         class NewSelection implements Runnable {
            private DashTableEvent e;

            public NewSelection(DashTableEvent e) {
               this.e = e;
            }

            public void run() {
               JTable source = (JTable) e.getSource();
               int col = source.getSelectedColumn();
               int row = source.getSelectedRow();
               // Row and column are read again when the task runs, so it acts on the selection at
               // that moment. A null cell clears the detail.
               Object value = source.getValueAt(row, col);
               if (null == value) {
                  clearDetail();
               }
               else {
                  // determine the first column and get patient
                  int headersLength = ((IDashPatients) source).getNumDataCols();
                  // Each patient occupies a group of headersLength columns, and the patient object
                  // sits in the group's first column. For example, with headersLength 5 and col
                  // 12, beginCol is 10 and col % 5 gives relative column 2.
                  int beginCol = col / headersLength * headersLength;
                  IDashboardPatient patient = (IDashboardPatient) source
                     .getValueAt(source.getSelectedRow(), beginCol);
                  String url = "";
                  try {
                     // use % to get the relative column to render
                     url = (String)patient.visualizeDetail(col
                        % headersLength, 1);
                     // When the pane is inside a scroll pane, the column header shows the patient
                     // line.
                     Component parent = getParent();
                     if (parent instanceof JViewport) {
                        ((JScrollPane) parent.getParent()).setColumnHeaderView(
                           (Component) patient.visualizePatient(4));
                     }
                     if (null != url) {
                        // The wait cursor is shown while the page loads. The finally block
                        // restores the previous cursor even if setPage throws.
                        Cursor oldCursor = showCursor(Cursor
                           .getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                           setPage(url);
                        }
                        finally {
                           showCursor(oldCursor);
                        }
                        // Record flags are checked only once per patient, after a page has been
                        // shown.
                        if (!patient.isPRFChecked()) {
                           patient.checkPatientRecordFlags();
                        }
                        updateDirtyItems();
                     }
                     else {
                        clearDetail();
                     }
                  }
                  catch (IOException e) {
                     logger.error(e.getLocalizedMessage(), e);
                  }
               }
            }
         }
         // The selection work runs later on the Swing event thread.
         SwingUtilities.invokeLater(new NewSelection(e));
      }
   }

   /**
    * @see gov.va.med.hds.dashboard.IDashTableListener#tableChanged(DashTableEvent)
    */

   public void tableChanged(DashTableEvent e) {
      // The detail is cleared only when both the row and the column differ from the remembered
      // cell. For example, with remembered cell (3,2), a change at (3,5) keeps the detail.
      if (lastRow != e.getRow() && lastCol != e.getColumn()) {
         clearDetail();
      }
   }

   /**
    * clearDetail - clears the detail display
    *
    */
   public void clearDetail() {
      // Resets the header to an empty patient line, mirroring the patient line set when a
      // selection is shown.
      Component parent = getParent();
      if (parent instanceof JViewport) {
         ((JScrollPane) parent.getParent()).setColumnHeaderView(PatientLine
            .emptyPatientLine());
      }
      setBlankPage();
      // Forgetting the cell makes the next selection, even of the same cell, reload its detail.
      lastRow = -1;
      lastCol = -1;
   }

   /**
    * setReferencePerspective - sets the ID of the reference perspective
    *
    * @param perspectiveID reference ID
    */
   public void setReferencePerspective(String perspectiveID) {
      this.perspectiveID = perspectiveID;
   }

   /**
    * @see gov.va.med.hds.cd.prism.perspective.IPerspectiveListener#perspectiveActivated(PerspectiveEvent)
    */

   public void perspectiveActivated(PerspectiveEvent e) {
      // Activating the reference perspective reloads the current page, if one is shown. Activating
      // any other perspective flushes dirty items instead.
      if (e.getPerspective().getDescriptor().getId().equals(perspectiveID)) {
         URL currentURL = getPage();
         if (null != currentURL) {
            try {
               reload();
            }
            catch (IOException ioe) {
               logger.error(ioe.getLocalizedMessage(), ioe);
            }
         }
      }
      else {
         updateDirtyItems();
      }
   }

   /**
    * @see gov.va.med.hds.cd.prism.perspective.IPerspectiveListener#perspectiveClosed(PerspectiveEvent)
    */

   public void perspectiveClosed(PerspectiveEvent e) {
      updateDirtyItems();
   }

   /**
    * @see gov.va.med.hds.cd.prism.perspective.IPerspectiveListener#perspectiveOpened(PerspectiveEvent)
    */

   public void perspectiveOpened(PerspectiveEvent e) {
   }

   /**
    * updateDirtyItems - re-initialize the data for dirty items
    *
    */
   private void updateDirtyItems() {
      // Exceptions from the updater are logged rather than propagated, so listener callbacks never
      // fail because of them.
      if (null != dashboardDefinition) {
         try {
            itemUpdater.updateDirtyItems(dashboardDefinition.iterator(), false);
         }
         catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
         }
      }
   }

   /**
    * @see gov.va.med.hds.cd.prism.IDesktopListener#desktopClosing(DesktopEvent)
    */

   public void desktopClosing(DesktopEvent e) throws DesktopCloseVetoException {
      // Flushes dirty items and never vetoes the close.
      updateDirtyItems();
   }

   /**
    * @see gov.va.med.hds.cd.prism.IDesktopListener#desktopOpening(DesktopEvent)
    */

   public void desktopOpening(DesktopEvent e) {
   }

   /**
    * @see gov.va.med.hds.cd.prism.IDesktopListener#desktopClosed(DesktopEvent)
    */

   public void desktopClosed(DesktopEvent e) {
   }

   /**
    * @see gov.va.med.hds.dashboard.items.IDashItemChangeListener#itemUpdated(DashItemChangeEvent)
    */
   public void itemUpdated(DashItemChangeEvent e) {
      // reload action item template
      if (0 == e.getEventType()) {
         // The plug-in is looked up on each event. If the lookup fails, types stays null and the
         // event is dropped.
         IDashboardItemTypes types = null;
         try {
            types = (IDashboardItemTypes) runtime
               .getPluginInstance("gov.va.med.hds.dashboard.items");
         }
         catch (Exception ex) {
            logger.error(ex.getLocalizedMessage(), ex);
         }
         if (null != types) {
            IItemEntry entry = types.getItemType((String) e
               .getItemType());
            if (null != entry) {
               String typeQuery = "";
               String typeURL = entry.getURL();
               // The greedy pattern splits the entry URL at its last '?'. For example,
               // "a/view.html?x[&id=]" gives typeURL "a/view.html" and typeQuery "x[&id=]".
               // Without a '?', typeQuery stays empty.
               Matcher match = Pattern.compile("^(.+)\\?(.*)$").matcher(
                  typeURL.subSequence(0, typeURL.length()));

               if (match.matches()) {
                  typeQuery = match.group(2);
                  typeURL = match.group(1);
               }

               // A pane that shows no page yet has nothing to reload.
               String currentURL = (null == getPage()) ? null : getPage().getPath();

               // check if the current page is an action item
               if (null != currentURL && typeURL.endsWith(currentURL)) {
                  // check if the page needs to reload
                  match = Pattern.compile("^.*\\[(.+)\\].*$").matcher(
                     typeQuery.subSequence(0, typeQuery.length()));

                  // The page reloads only when typeQuery holds a non-empty bracketed part, so an
                  // empty typeQuery never reloads.
                  if (match.matches()) {
                     try {
                        // The ':' is URL-encoded, so task ID 42 becomes "TSK%3A42".
                        String itemID = URLEncoder.encode("TSK:"
                           + ((ITask) e.getSource()).getID(), "UTF-8");
                        typeQuery = match.group(1);
                        // Builds the query as current query + bracket text + encoded ID. For
                        // example, "p=1" + "&id=" + "TSK%3A42" gives "p=1&id=TSK%3A42".
                        String query = (null == getPage().getQuery() ? ""
                           : getPage().getQuery()) + typeQuery
                           + itemID;
                        setPage(typeURL + "?" + query);
                     }
                     catch (IOException ioe) {
                        logger.error(ioe.getLocalizedMessage(), ioe);
                     }
                  }
               }
            }
         }
      }
   }


   /**
    * @see gov.va.med.hds.cd.prism.perspective.IPerspectiveListener#perspectiveClosing(PerspectiveEvent)
    */
   public void perspectiveClosing(PerspectiveEvent e) {
   }

   /**
    * @see gov.va.med.hds.cd.prism.perspective.IPerspectiveListener#perspectiveOpening(PerspectiveEvent)
    */
   public void perspectiveOpening(PerspectiveEvent e) {
   }

   // Swaps the root pane cursor and returns the old one so the caller can restore it. Outside a
   // root pane it changes nothing and returns null.
   private Cursor showCursor(Cursor c) {
      Cursor result = null;

      JRootPane root = SwingUtilities.getRootPane(this);
      if (root != null) {
         result = root.getCursor();
         root.setCursor(c);
      }

      return result;
   }
}
