/*
 * Drives the nurse dashboard through a running plug-in runtime signed on to the in-process
 * MServer, checking the patient-list editor, task creation, signature events and date preferences
 * end to end. setUp calls MServer.reset before starting the runtime, so each test begins from the
 * same server data. The Swing tests find dialogs by polling Window.getWindows for an exact title,
 * locate buttons and components by a depth-first walk of the container tree, and click on the
 * event thread. Waits are bounded loops of short sleeps, so an absent result fails an assertion
 * instead of hanging the run.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.PreferencePage;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.spectrum.ButtonComboBox;
import gov.va.med.hds.cd.spectrum.EditableTableHeader;
import gov.va.med.hds.cd.url.internal.Handler;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.cd.workspace.IWorkspaceScope;
import gov.va.med.hds.dashboard.DashboardIconView;
import gov.va.med.hds.dashboard.DashboardPatientTableModel;
import gov.va.med.hds.dashboard.DashboardTest;
import gov.va.med.hds.dashboard.IDashboardItemEventSource;
import gov.va.med.hds.dashboard.IDashboardPlugin;
import gov.va.med.hds.dashboard.items.DashItemChangeEvent;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.signature.ISignatureStatusChangeListener;
import gov.va.med.hds.signature.SignatureStatusChangeEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mserver.MServer;


/**
 * The nurse dashboard's patient-list editor and date preferences with every plug-in of
 * dist/plugins, signed on to the M server stand-in; a restart is a new runtime on the same server.
 */
public class PatientListAndPreferencesTest extends RuntimeTestCase {
    /**
     * Plug-in ID of the nurse dashboard, used both to fetch the plug-in instance and as the
     * configuration key for its parameters.
     */
    private static final String NURSE = "gov.va.med.hds.dashboard.nurse";

    public PatientListAndPreferencesTest(String name) {
        super(name);
    }

    /**
     * The reset stays here rather than in start, so a test that restarts through start keeps
     * whatever the first runtime left on the server.
     */
    protected void setUp() throws Exception {
        MServer.reset();
        start();
    }

    /**
     * Runs the inherited runtime setup and then signs on; the restart in testNewListKeptAndDeleted
     * calls this after tearDown without resetting the server.
     */
    private void start() throws Exception {
        super.setUp();
        DashboardTest.signOn(getRuntime());
    }

    /** Create/Edit List: a new list of the chosen sources is shown at once, kept over a restart (the clinician's lists apart), then deleted. */
    public void testNewListKeptAndDeleted() throws Exception {
        DashboardPatientTableModel model = new DashboardPatientTableModel((IDashboardPlugin) getRuntime().getPluginInstance(NURSE));
        DashboardPatientList table = new DashboardPatientList(model, (IDashboardPlugin) getRuntime().getPluginInstance(NURSE));
        // A clinician list is opened and closed alongside the nurse one, so the nurse list checked
        // after the restart must come through the other dashboard's closing as well.
        IDashboardPlugin clinician = (IDashboardPlugin) getRuntime().getPluginInstance("gov.va.med.hds.dashboard.clinician");
        DashboardPatientList clinicianTable = new DashboardPatientList(new DashboardPatientTableModel(clinician), clinician);
        // Returns before the editor dialog appears, because the selection is only posted to the
        // event thread; dialog() then polls until the window shows.
        ButtonComboBox selector = openListEditor(table);
        Dialog dialog = dialog("Patient Selection");
        final JList sources = (JList) find(dialog, JList.class);
        // invokeAndWait makes sure the selection of the second and third sources is in place
        // before OK is pressed on the next line.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                sources.setSelectedIndices(new int[] { 1, 2 });
            }
        });
        press(dialog, "OK");
        dialog = dialog("Patient List Name:");
        ((JTextField) find(dialog, JTextField.class)).setText("Ward and team");
        press(dialog, "OK");
        // Waits at most 100 × 50 ms = 5 s for the three patients of the two chosen sources to
        // load.
        for (int i = 0; i < 100 && model.getRowCount() < 3; i++) Thread.sleep(50);
        assertEquals("Patients: Ward and team", selector.getSelectedItem().toString());
        assertEquals("ALPHA,PAT BRAVO,LEE CHARLIE,DANA", model.getValueAt(0, 0) + " " + model.getValueAt(1, 0) + " " + model.getValueAt(2, 0));
        // Both lists are closed before tearDown, so the new nurse list is in place on the server
        // before the runtime goes away.
        table.desktopClosing(null);
        clinicianTable.desktopClosing(null);

        // tearDown followed by start, without MServer.reset, gives a fresh runtime reading the
        // same server data.
        tearDown();
        start();
        table = new DashboardPatientList(new DashboardPatientTableModel((IDashboardPlugin) getRuntime().getPluginInstance(NURSE)),
            (IDashboardPlugin) getRuntime().getPluginInstance(NURSE));
        selector = (ButtonComboBox) ((EditableTableHeader) table.getTableHeader()).getHeaderEditor(0);
        // Entry 0 of the new runtime's selector must be the saved list, carrying the IDs of both
        // sources chosen before the restart.
        assertEquals("Patients: Ward and team [w3n, tblue]", selector.getItemAt(0) + " " + ((gov.va.med.hds.dashboard.PatientList) selector.getItemAt(0)).listIDs);
        openListEditor(table);
        // Delete List asks for confirmation in its own dialog, and Yes returns to the editor,
        // which is then closed with Close.
        press(dialog("Create/Edit Patient List"), "Delete List");
        press(dialog("Delete List?"), "Yes");
        press(dialog("Create/Edit Patient List"), "Close");
        table.desktopClosing(null);
        // indexOf of -1 means the deleted list's name no longer appears anywhere in the stored
        // selection-list parameter.
        assertEquals(-1, ((IConfigurator) getRuntime().getPluginInstance("gov.va.med.hds.cd.config")).getConfiguration(NURSE, 10000)
            .getParameterValue("Patient Selection List").indexOf("Ward and team"));
    }

    /** Create Task: the task saved on the task page appears in the patient's task cell without a restart. */
    public void testCreatedTaskUpdatesItsCell() throws Exception {
        DashboardPatientTableModel model = new DashboardPatientTableModel((IDashboardPlugin) getRuntime().getPluginInstance(NURSE));
        // One source gives the rows this test needs; the loop waits until row 1, the patient
        // checked here, exists.
        model.populatePatients(Arrays.asList(new String[] { "w3n" }));
        for (int i = 0; i < 100 && model.getRowCount() < 2; i++) Thread.sleep(50);
        // Column 3 holds a DashboardIconView; one item is expected before the task is made.
        assertEquals("CHARLIE,DANA 1", model.getValueAt(1, 0) + " " + ((DashboardIconView) model.getValueAt(1, 3)).getItemCount());
        IWorkspace workspace = (IWorkspace) getRuntime().getPluginInstance("gov.va.med.hds.cd.workspace");
        ((IDashboardItemEventSource) workspace.getScope("session").getModelSpace().getModel("dashboard.item.change")).addDashItemChangeListener(model);
        // The URL handler is bound to this runtime, and opening then closing the stream is enough
        // to run the task page's save request; the model was registered as an item-change listener
        // beforehand so it hears the result.
        Handler handler = new Handler();
        handler.setInitializationData(getRuntime(), null, null, null);
        new URL(null, "cdtp:///gov/va/med/hds/task/Display?patientID=7003&subject=Walk&priority=High&dueInDays=2&save=Save", handler)
            .openStream().close();
        // Waits up to 5 s for the cell's count to go from 1 to 2.
        for (int i = 0; i < 100 && ((DashboardIconView) model.getValueAt(1, 3)).getItemCount() < 2; i++) Thread.sleep(50);
        // The task was saved with priority High, and the cell is expected to turn critical with
        // it.
        assertTrue(((DashboardIconView) model.getValueAt(1, 3)).isCritical());
        assertEquals(2, ((DashboardIconView) model.getValueAt(1, 3)).getItemCount());
    }

    /** A signature status change of an item, from a source in the session scope, reaches the dashboard as an item change. */
    public void testSignatureStatusChangeReachesTheDashboard() throws Exception {
        IWorkspaceScope session = ((IWorkspace) getRuntime().getPluginInstance("gov.va.med.hds.cd.workspace")).getScope("session");
        // Each event is recorded as "itemType eventType", so the order of arrivals can be compared
        // as one string.
        final List events = new ArrayList();
        ((IDashboardItemEventSource) session.getModelSpace().getModel("dashboard.item.change")).addDashItemChangeListener(new IDashItemChangeListener() {
            public void itemUpdated(DashItemChangeEvent e) {
                events.add(e.getItemType() + " " + e.getEventType());
            }
        });
        Signer signer = new Signer();
        // Adding the Signer as a source for SignatureStatusChangeEvent is expected to make the
        // multicaster subscribe through addSignatureStatusChangeListener, and the size check below
        // requires exactly one such subscription.
        session.getMulticaster().addSource(SignatureStatusChangeEvent.class, signer);
        IDashboardItem result = (IDashboardItem) ((IDashboardItemTypes) getRuntime().getPluginInstance("gov.va.med.hds.dashboard.items"))
            .getItemType("dashboard.result").getInstance();
        assertEquals(1, signer.listeners.size());
        ((ISignatureStatusChangeListener) signer.listeners.get(0)).signatureStatusChanged(new SignatureStatusChangeEvent(result, 2));
        ((ISignatureStatusChangeListener) signer.listeners.get(0)).signatureStatusChanged(new SignatureStatusChangeEvent(result, 0));
        // Status 2 arrived as event type 3 and status 0 as event type 4, in the order sent.
        assertEquals("[dashboard.result 3, dashboard.result 4]", events.toString());
    }

    /** The nurse date ranges, tasks among the tabs: a changed start date is saved and read back. */
    public void testNurseDatesSavedAndReadBack() throws Exception {
        IConfigurator configurator = (IConfigurator) getRuntime().getPluginInstance("gov.va.med.hds.cd.config");
        JTabbedPane tabs = (JTabbedPane) find(datesPage(configurator), JTabbedPane.class);
        // Tab index 4 must be titled Tasks, since both the spinner lookup and the read-back take
        // that tab by index.
        assertEquals("Tasks", tabs.getTitleAt(4));
        JSpinner start = (JSpinner) find((Container) tabs.getComponentAt(4), JSpinner.class);
        assertEquals(new Integer(-7), start.getValue());
        start.setValue(new Integer(-30));
        ((PreferencePage) tabs.getParent()).storeFieldEditors();
        // The spinner value -30 is stored as the string "T-30".
        assertEquals("T-30", configurator.getConfiguration(NURSE, 10000).getParameterValue("Tasks Min Date"));
        // A second page built by datesPage reads from the configuration, so seeing -30 here shows
        // the value was stored and not just kept by the first spinner.
        tabs = (JTabbedPane) find(datesPage(configurator), JTabbedPane.class);
        assertEquals(new Integer(-30), ((JSpinner) find((Container) tabs.getComponentAt(4), JSpinner.class)).getValue());
    }

    /** A source of signature status changes, as a signing module puts one in the session scope. */
    public static class Signer {
        /**
         * Listeners are kept in arrival order; the test calls the first one directly to deliver
         * events.
         */
        List listeners = new ArrayList();

        public void addSignatureStatusChangeListener(ISignatureStatusChangeListener l) {
            listeners.add(l);
        }
    }

    /**
     * Each call builds and fills a page; the category must be set before initializeFieldEditors so
     * the editors know which parameters to load.
     */
    private PreferencePage datesPage(IConfigurator configurator) throws Exception {
        IConfiguration configuration = configurator.getConfiguration(NURSE, 10000);
        IParameterCategory dates = configuration.getCategoryForParameter("Tasks Min Date");
        PreferencePage page = (PreferencePage) configurator.getPreferencePage(dates.getPreferencePage());
        page.setParameterCategory(dates);
        page.initializeFieldEditors();
        return page;
    }

    /** Chooses the selector's last entry, Create/Edit List..., as a user does. */
    private static ButtonComboBox openListEditor(DashboardPatientList table) throws Exception {
        // invokeLater rather than invokeAndWait: if selecting the last entry opens a modal dialog,
        // waiting here would not return until that dialog was closed.
        final ButtonComboBox selector = (ButtonComboBox) ((EditableTableHeader) table.getTableHeader()).getHeaderEditor(0);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                selector.setSelectedIndex(selector.getItemCount() - 1);
            }
        });
        return selector;
    }

    /**
     * Polls up to 400 × 50 ms = 20 s for a showing Dialog whose title matches exactly; on failure
     * the message lists every open window.
     */
    private static Dialog dialog(String title) throws Exception {
        for (int wait = 0; wait < 400; wait++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof Dialog && windows[i].isShowing() && title.equals(((Dialog) windows[i]).getTitle())) return (Dialog) windows[i];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title + " among " + Arrays.asList(Window.getWindows()));
    }

    /** Clicks the button of that text in the dialog, on the Swing thread, and gives the next dialog time to show. */
    private static void press(Container dialog, String text) throws Exception {
        // A missing button fails the test, with the button text as the message.
        final AbstractButton button = button(dialog, text);
        assertNotNull(text, button);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        // The 300 ms pause gives the click, and any dialog it opens, time to take effect before
        // the caller looks again.
        Thread.sleep(300);
    }

    /**
     * Depth-first in component order, so the first matching button wins; returns null when none
     * matches.
     */
    private static AbstractButton button(Container container, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
            AbstractButton inner = c instanceof Container ? button((Container) c, text) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Same depth-first walk as button(), matching by class, so with several components of a type
     * the first one reached is returned.
     */
    private static Component find(Container container, Class type) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (type.isInstance(c)) return c;
            Component inner = c instanceof Container ? find((Container) c, type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
