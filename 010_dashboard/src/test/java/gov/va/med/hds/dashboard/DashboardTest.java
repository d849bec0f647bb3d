/*
 * Exercises the nurse dashboard end to end against MServer's XML data areas. It covers the patient
 * grid and acknowledgement write-back, how often the list is requested, the table wrapper's row
 * ranges, patient list and result reply parsing, record flags and restricted records. It also
 * covers the cdtp: detail and task pages and the Go to Chart context link. setUp resets MServer
 * and signs on afresh for each test, so elements one test adds to the server data do not reach the
 * next. Several tests poll in 50 ms steps for up to about five seconds, because the grid fills and
 * events arrive asynchronously.
 */
package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.ccow.internal.ContextModule;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.prism.perspective.internal.DescriptorOnlyPerspective;
import gov.va.med.hds.cd.prism.perspective.internal.PerspectiveDescriptor;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.runtime.test.TestRuntime;
import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;
import gov.va.med.hds.cd.url.internal.Handler;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.dashboard.dao.IPatientListDAO;
import gov.va.med.hds.dashboard.dao.m.DashboardResultDAO;
import gov.va.med.hds.dashboard.items.DashItemChangeEvent;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;
import gov.va.med.hds.dashboard.items.IDashItemMessageEvent;
import gov.va.med.hds.dashboard.items.IDashItemMessageListener;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.ui.DashboardPatientList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import ccow.ContextManager;
import mserver.MServer;

/**
 * The nurse dashboard on the M server stand-in, signed on as the test user, with every plug-in
 * of dist/plugins.
 */
public class DashboardTest extends RuntimeTestCase {

    private IDashboardPlugin nurse;
    private IDashboardItemTypes items;
    /**
     * Set by w3nPatient on each call and used by url, so url works only after w3nPatient has run
     * in that test.
     */
    private Handler handler;

    public DashboardTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        // Resetting before sign-on gives each test MServer's starting data, undoing flags,
        // restricted notices and tasks that earlier tests added.
        MServer.reset();
        signOn(getRuntime());
        nurse = (IDashboardPlugin) getRuntime().getPluginInstance("gov.va.med.hds.dashboard.nurse");
        items = (IDashboardItemTypes) getRuntime().getPluginInstance("gov.va.med.hds.dashboard.items");
    }

    /** Reads every plug-in of dist/plugins into the runtime, signs on as the test user and opens the session scope. */
    public static void signOn(TestRuntime runtime) throws Exception {
        // Each plugin directory's manifest.xml is joined into one plugins document; its XML
        // declaration is cut out because a declaration may appear only at the very start of a
        // document.
        StringBuffer registry = new StringBuffer("<plugins>");
        // listFiles returns null when dist/plugins does not exist, so the tests must run from the
        // directory that holds it.
        File[] plugins = new File("dist/plugins").listFiles();
        for (int i = 0; i < plugins.length; i++) {
            if (plugins[i].isDirectory()) registry.append(new String(Files.readAllBytes(new File(plugins[i], "manifest.xml").toPath()), "UTF-8")
                .replaceFirst("<\\?xml[^>]*\\?>", ""));
        }
        runtime.readPluginDescriptors(new ByteArrayInputStream(registry.append("</plugins>").toString().getBytes("UTF-8")));
        // Login and the session scope come after the descriptors and settings; the session scope
        // holds the models tests fetch later, such as dashboard.item.change.
        runtime.readSettings(new ByteArrayInputStream(("<settings><mumpsConnection><driver connection=\"vistalink\" test=\"true\"/>"
            + "<server>localhost</server><port>9200</port></mumpsConnection></settings>").getBytes("UTF-8")));
        ((ISecurity) runtime.getPluginInstance("gov.va.med.hds.cd.security")).login();
        ((IWorkspace) runtime.getPluginInstance("gov.va.med.hds.cd.workspace")).addScope("session");
    }

    /** The grid of the chosen lists' patients, the excluded-patients message, acknowledgement sent to the server. */
    public void testPatientGridAndAcknowledgement() throws Exception {
        DashboardPatientTableModel model = new DashboardPatientTableModel(nurse);
        List messages = messages(model);
        // Two list source ids are requested, and the loop waits up to 100 × 50 ms for three rows
        // before asserting.
        model.populatePatients(Arrays.asList(new String[] { "x", "w3n" }));
        for (int i = 0; i < 100 && model.getRowCount() < 3; i++) Thread.sleep(50);

        // Column 0 holds the patient, whose string form is the name; columns 1 and 3 hold the
        // result and task icon views.
        assertEquals("[ALPHA,PAT, BRAVO,LEE, CHARLIE,DANA]", Arrays.asList(new Object[] {
            model.getValueAt(0, 0).toString(), model.getValueAt(1, 0).toString(), model.getValueAt(2, 0).toString() }).toString());
        DashboardIconView results = (DashboardIconView) model.getValueAt(0, 1);
        assertTrue(results.isCritical());
        assertEquals(2, results.getItemCount());
        assertEquals("1 Task", ((DashboardIconView) model.getValueAt(0, 3)).getItemCount() + " " + ((DashboardIconView) model.getValueAt(0, 3)).getItemType());
        assertTrue(((DashboardIconView) model.getValueAt(1, 1)).isAcknowledged());
        // The first message names the excluded patient and the reason, after a blank line.
        assertEquals("Patients will be excluded for the following reason:\n\nDELTA,SAM is on an authorized absence\n", messages.get(0));

        IDashboardItem result = ((IDashboardPatient) model.getValueAt(0, 0)).getItem("dashboard.result", "R1");
        result.setComplete(true);
        // The updater walks every nurse entry and sends its dirty items, and flush false keeps the
        // caches; afterwards the item must be clean and patient 7001's first result on the server
        // must carry complete="1".
        new ItemDAOUpdater().updateDirtyItems(items.getDashboardDefinition("nurse").iterator(), false);
        assertFalse(result.isDirty());
        assertEquals("1", MServer.child(MServer.getInstance().dataArea("dashboard"), "patient", "id", "7001")
            .getElementsByTagName("result").item(0).getAttributes().getNamedItem("complete").getNodeValue());
    }

    /** Opening the nurse dashboard (its grid built, then the perspective opened) asks for the patient list once. */
    public void testOpeningTheDashboardAsksForItsListOnce() throws Exception {
        DashboardPatientTableModel model = new DashboardPatientTableModel(nurse);
        List messages = messages(model);
        DashboardPatientList table = new DashboardPatientList(model, nurse);
        // The perspective event carries the nurse dashboard's descriptor and arrives after the
        // grid exists, as when that perspective opens.
        table.perspectiveOpened(new PerspectiveEvent(this, new DescriptorOnlyPerspective(
            new PerspectiveDescriptor("dashboard.nurseDashboard", "Nurse Dashboard", null)), null));
        for (int i = 0; i < 100 && messages.isEmpty(); i++) Thread.sleep(50);
        // After the first message the test waits one more second, so that a second request, if any
        // were made, has time to add its message.
        Thread.sleep(1000);
        // One message stands for one list request, since each request brings the excluded-patients
        // message.
        assertEquals(1, messages.size());
    }

    /** The grid's wrapper forwards a change of several rows, and of all rows, in its own rows. */
    public void testWrapperForwardsChangedRowRanges() {
        DefaultTableModel model = new DefaultTableModel(10, 2);
        final List rows = new ArrayList();
        new DashboardTableModelWrapper(model, 3).addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                rows.add(e.getFirstRow() + "-" + e.getLastRow());
            }
        });
        // Rows 1-2 pass unchanged and rows 2-5 arrive as 0-3; setRowCount(0), which
        // DefaultTableModel reports as the deletion of rows 0-9, arrives as 0-9.
        model.fireTableRowsUpdated(1, 2);
        model.fireTableRowsUpdated(2, 5);
        model.setRowCount(0);
        assertEquals("[1-2, 0-3, 0-9]", rows.toString());
    }

    /**
     * Collects each item message text in arrival order; the tests read this list while the model
     * may still be adding to it.
     */
    private static List messages(DashboardPatientTableModel model) {
        final List messages = new ArrayList();
        model.addDashItemMessageListener(new IDashItemMessageListener() {
            public void messageGenerated(IDashItemMessageEvent event) {
                messages.add(event.getMessage());
            }
        });
        return messages;
    }

    /** Patient list replies: errors collected, incomplete patients skipped, an unknown item tag refused. */
    public void testPatientListReplyRules() throws Exception {
        IPatientListDAO dao = (IPatientListDAO) items.getItemType("nurse.patient").getItemDAOInstance();
        // Error lines are collected apart from patients, each Result line gives its ids to the
        // patient above it, and the asterisk after R1 makes that result critical, as asserted
        // below.
        List patients = dao.parsePatientList("Error=7009^on leave\nPatient=7001^ALPHA,PAT^000-00-7001^19450312^81\n"
            + "Result=R1*^R2\nPatient=7005^NO DOB^000-00-7005\nResult=R9\nPatient=7003^CHARLIE,DANA^000-00-7003^19781120^48");
        // Patient 7005 has fewer fields than the others and is left out of the list.
        assertEquals("[ALPHA,PAT, CHARLIE,DANA]", patients.toString());
        assertTrue(((IDashboardPatient) patients.get(0)).getItem("dashboard.result", "R1").isCritical());
        // Only the reason text after the id is kept.
        assertEquals("[on leave]", dao.getErrorStrings().toString());
        try {
            dao.parsePatientList("Patient=7001^ALPHA,PAT^000-00-7001^19450312^81\nVitals=V1");
            fail("an unknown item tag was read");
        } catch (PatientParseException expected) {
        }
    }

    /** Every record flag of a patient is read with its detail, not only the first two lines. */
    public void testRecordFlagsOfAPatient() throws Exception {
        // Two flag elements, each with an id, a name and its detail as text, are added to patient
        // 7001's server data.
        org.w3c.dom.Element patient = MServer.child(MServer.getInstance().dataArea("dashboard"), "patient", "id", "7001");
        for (int i = 2; i <= 3; i++) {
            org.w3c.dom.Element flag = patient.getOwnerDocument().createElement("flag");
            flag.setAttribute("id", String.valueOf(i));
            flag.setAttribute("name", "FLAG " + i);
            flag.appendChild(patient.getOwnerDocument().createTextNode("Detail " + i));
            patient.appendChild(flag);
        }
        IPatientListDAO dao = (IPatientListDAO) items.getItemType("nurse.patient").getItemDAOInstance();
        java.util.Map flags = dao.getPatientPRF("7001");
        // Three flags in all means the one the reset data holds plus the two added, keyed by name
        // with the detail as value.
        assertEquals(3, flags.size());
        assertEquals("Detail 3", flags.get("FLAG 3"));
    }

    /** A result read a second time shows its lab rows and comment once. */
    public void testResultReadAgain() throws Exception {
        DashboardResultDAO dao = (DashboardResultDAO) items.getItemType("dashboard.result").getItemDAOInstance();
        String reply = "Item=R4^GLUCOSE^20261216091500\nData=GLUCOSE^98^mg/dL^70-110\nCmnt=Fasting.";
        // The first parse only primes the DAO; the second parse of the same reply must still give
        // one data row and one comment, not two of each.
        dao.parseItems(reply);
        IDashboardItem result = (IDashboardItem) dao.parseItems(reply).get(0);
        assertEquals(1, ((List) result.getData()).size());
        assertEquals("[Fasting.]", result.getComments().toString());
    }

    /** A restricted record notice with a status and no text still asks before the record is shown. */
    public void testRestrictedRecordWithoutNotice() throws Exception {
        org.w3c.dom.Element patient = MServer.child(MServer.getInstance().dataArea("dashboard"), "patient", "id", "7003");
        org.w3c.dom.Element restricted = patient.getOwnerDocument().createElement("restricted");
        restricted.setAttribute("status", "3");
        patient.appendChild(restricted);
        IPatientListDAO dao = (IPatientListDAO) items.getItemType("nurse.patient").getItemDAOInstance();
        try {
            dao.getSensitivePatient("7003");
            fail("a restricted record was let through");
        } catch (SensitivePatient expected) {
            // The exception carries the status read from the element.
            assertEquals(3, expected.getStatus());
        }
    }

    /**
     * Cell detail and Create Task pages through cdtp: URLs; a new task reaches the dashboard's item
     * listeners. The URLs take this runtime's handler: the JVM keeps the first runtime's.
     */
    public void testDetailAndCreateTaskPages() throws Exception {
        // w3nPatient also installs a handler for this runtime, which url uses for each cdtp:
        // address below.
        IDashboardPatient patient = w3nPatient(0);

        // visualizeDashItems(1, 1) returns a cdtp: address whose page must show the lab name and
        // both comment texts.
        String page = read(url((String) patient.visualizeDashItems(1, 1)));
        assertTrue(page, page.indexOf("POTASSIUM") > 0 && page.indexOf("Repeat potassium in the morning.") > 0
            && page.indexOf("No acute cardiopulmonary process.") > 0);
        // visualizePatient(1) likewise gives the patient detail page, which must name the primary
        // care team.
        assertTrue(read(url((String) patient.visualizePatient(1))).indexOf("Primary Care Team: BLUE") > 0);

        final List events = new ArrayList();
        IWorkspace workspace = (IWorkspace) getRuntime().getPluginInstance("gov.va.med.hds.cd.workspace");
        ((IDashboardItemEventSource) workspace.getScope("session").getModelSpace().getModel("dashboard.item.change"))
            .addDashItemChangeListener(new IDashItemChangeListener() {
                // Records the item type and event type of each change on the session's
                // dashboard.item.change model.
                public void itemUpdated(DashItemChangeEvent e) {
                    events.add(e.getItemType() + " " + e.getEventType());
                }
            });
        // editTaskID=new, the same parameter Link adds, asks Display for the empty form, which
        // must contain a subject field.
        assertTrue(read(url("cdtp:///gov/va/med/hds/task/Display?editTaskID=new&patientID=7003")).indexOf("name='subject'") > 0);
        // The form's values travel as query parameters, with + for the space in the subject, and
        // save=Save makes Display create the task.
        page = read(url("cdtp:///gov/va/med/hds/task/Display?patientID=7003&subject=Walk+twice&priority=High&dueInDays=1&save=Save"));
        assertTrue(page, page.indexOf("Task created: Walk twice") > 0);
        // Exactly one event, for item type dashboard.task, must reach the listener, and the server
        // must hold the new task under id 3.
        assertEquals("[dashboard.task 0]", events.toString());
        assertEquals("Walk twice", MServer.child(MServer.getInstance().dataArea("dashboard"), "task", "id", "3").getAttribute("subject"));
    }

    /** A patient detail page's "Go to Chart" link sets that patient in the shared context. */
    public void testGoToChartSetsThePatientContext() throws Exception {
        IDashboardPatient patient = w3nPatient(1);
        // Loading the detail page into a DHTMLPane gives a parsed HTML document whose links can be
        // clicked in code.
        final DHTMLPane pane = new DHTMLPane(getRuntime());
        pane.setPage(url((String) patient.visualizePatient(1)));
        HTMLDocument document = (HTMLDocument) pane.getDocument();
        // The first anchor of the page is taken as the Go to Chart link.
        HTMLDocument.Iterator link = document.getIterator(HTML.Tag.A);
        // The href goes in as the event's description with no URL object, and the anchor's
        // character element serves as the source element.
        final HyperlinkEvent click = new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null,
            (String) link.getAttributes().getAttribute(HTML.Attribute.HREF), document.getCharacterElement(link.getStartOffset()));
        // The click is fired on the Swing event thread, while this thread polls the shared
        // context.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pane.fireHyperlinkUpdate(click);
            }
        });
        // Waits up to 100 × 50 ms for the context manager's patient to become this patient's id.
        for (int i = 0; i < 100 && !patient.getPatientId().equals(ContextManager.getInstance().getContext().get(ContextModule.PATIENT)); i++) Thread.sleep(50);
        assertEquals(patient.getPatientId(), ContextManager.getInstance().getContext().get(ContextModule.PATIENT));
    }

    /** The patient at this row of the nurse's list w3n; the cdtp: URLs then take this runtime's handler. */
    private IDashboardPatient w3nPatient(int row) throws Exception {
        // Initialized with this test's runtime and no configuration; url hands it to each URL it
        // makes.
        handler = new Handler();
        handler.setInitializationData(getRuntime(), null, null, null);
        DashboardPatientTableModel model = new DashboardPatientTableModel(nurse);
        // Only list w3n is requested, and the loop waits for two rows, so row may be 0 or 1.
        model.populatePatients(Arrays.asList(new String[] { "w3n" }));
        for (int i = 0; i < 100 && model.getRowCount() < 2; i++) Thread.sleep(50);
        return (IDashboardPatient) model.getValueAt(row, 0);
    }

    /**
     * With a null context, URL parses spec alone and uses the given handler instead of the one the
     * JVM holds for the protocol.
     */
    private URL url(String spec) throws Exception {
        return new URL(null, spec, handler);
    }

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            // \A matches only at the start of input, so the single token is the whole stream; an
            // empty stream makes next throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
