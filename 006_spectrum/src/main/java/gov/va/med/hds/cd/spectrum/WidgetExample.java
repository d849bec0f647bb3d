/*
 * Builds a demo window with one tab per widget, each given a little sample data, under a gradient
 * title and two patient lines. NAMES is the shared sample data: it fills the buckets, the link
 * panel, the trees and, through createBufferModel, the long lists. createBufferModel answers the
 * long-list model's data requests from NAMES, page by page. main builds everything on the Swing
 * event thread.
 */
package gov.va.med.hds.cd.spectrum;

import gov.va.med.hds.cd.spectrum.bucket.BufferedSlushBucket;
import gov.va.med.hds.cd.spectrum.bucket.ShortListBucket;
import gov.va.med.hds.cd.spectrum.bucket.TreeSlushBucket;
import gov.va.med.hds.cd.spectrum.checklist.CheckList;
import gov.va.med.hds.cd.spectrum.checklist.ICheckEvent;
import gov.va.med.hds.cd.spectrum.checklist.ICheckable;
import gov.va.med.hds.cd.spectrum.checklist.ICheckableListener;
import gov.va.med.hds.cd.spectrum.date.DateChooser;
import gov.va.med.hds.cd.spectrum.date.DateComboBox;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLPane;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.Registry;
import gov.va.med.hds.cd.spectrum.linkpanel.HTMLSelectionModel;
import gov.va.med.hds.cd.spectrum.linkpanel.HTMLSelectionPanel;
import gov.va.med.hds.cd.spectrum.linkpanel.ISelectionEventListener;
import gov.va.med.hds.cd.spectrum.longlist.BufferModel;
import gov.va.med.hds.cd.spectrum.longlist.IDataNeededEvent;
import gov.va.med.hds.cd.spectrum.longlist.IDataNeededListener;
import gov.va.med.hds.cd.spectrum.longlist.LongListLookup;
import gov.va.med.hds.cd.spectrum.text.LongListField;
import gov.va.med.hds.cd.spectrum.wizard.AbstractPageSetModel;
import gov.va.med.hds.cd.spectrum.wizard.IWizardPage;
import gov.va.med.hds.cd.spectrum.wizard.Wizard;
import gov.va.med.hds.clinicaldata.IPatientDemographics;
import gov.va.med.hds.clinicaldata.ui.PatientLine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Opens each widget of the library once, with a few sample items, one tab per widget; the
 * widgets that have a main() of their own are left to it.
 */
public class WidgetExample {

  /**
   * Prefix for the scriptlet class names; it is used both when registering them and in the page's
   * meta tags, so the two must match.
   */
  private static final String SCRIPTLETS = "gov.va.med.hds.cd.spectrum.dhtml.scriptlet.";

  /** Sample long list: 520 patient names, sorted. */
  public static final List NAMES = new ArrayList();

  static {
    // Every combination of 26 last names and 20 first names gives 26 × 20 = 520 entries of the
    // form "LAST,FIRST".
    String[] last = {"ADAMS", "BAKER", "CLARK", "DAVIS", "EVANS", "FOSTER", "GARCIA", "HARRIS",
        "IRWIN", "JONES", "KING", "LOPEZ", "MILLER", "NELSON", "OWENS", "PARKER", "QUINN",
        "REED", "SMITH", "TAYLOR", "USHER", "VANCE", "WALKER", "XAVIER", "YOUNG", "ZIMMER"};
    String[] first = {"ALICE", "BEN", "CARL", "DORA", "EMMA", "FRED", "GINA", "HUGO", "IDA",
        "JACK", "KATE", "LEON", "MARY", "NED", "OLGA", "PAUL", "ROSE", "SAM", "TINA", "WILL"};
    for (int i = 0; i < last.length; i++) {
      for (int j = 0; j < first.length; j++) {
        NAMES.add(last[i] + "," + first[j]);
      }
    }
    // createBufferModel scans this list in order with case-insensitive comparisons. That matches
    // the sort order here because every name is upper case letters and a comma.
    Collections.sort(NAMES);
  }

  public static void main(String[] args) {
    // Swing components are created and shown on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JFrame frame = new JFrame("Spectrum widgets");
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new LookAndFeelMenu());
        frame.setJMenuBar(menuBar);
        frame.getContentPane().add(createContent());
        frame.setSize(760, 560);
        // Closing the window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
      }
    });
  }

  static JComponent createContent() {
    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab("Table", createTable());
    tabs.addTab("Buckets", createBuckets());
    tabs.addTab("Check list", createCheckList());
    tabs.addTab("Dates", createDates());
    tabs.addTab("DHTML", createDHTMLPane());
    tabs.addTab("Links", createLinkPanel());
    tabs.addTab("Long list", createLongList());
    tabs.addTab("Wizard", createWizard());
    tabs.addTab("Split", createSplitPane());
    tabs.addTab("Trees", createTrees());

    JPanel north = new JPanel(new GridLayout(0, 1));
    north.add(new PatientLine("DOE,JANE", "123456789", "01 Jan 50", "76", false));
    north.add(new PatientLine(new IPatientDemographics() {
      public String getPatientName() { return "SMITH,SAM"; }
      public String getSsn() { return "6789"; }
      public String getDob() { return "12 Feb 61"; }
      public String getAge() { return "65"; }
    }, true));
    JPanel content = new JPanel(new BorderLayout());
    content.add(new GradientPanel("Spectrum widgets", "one tab per widget", Color.white,
        new Color(109, 114, 178), GradientPanel.LEFT_TO_RIGHT), BorderLayout.NORTH);
    JPanel center = new JPanel(new BorderLayout());
    center.add(north, BorderLayout.NORTH);
    center.add(tabs, BorderLayout.CENTER);
    content.add(center, BorderLayout.CENTER);
    return content;
  }

  /**
   * Shows the three bucket kinds: a short list from a list model, a buffered bucket fed page by
   * page from createBufferModel, and a tree bucket. Each starts with an empty out bucket.
   */
  private static JComponent createBuckets() {
    ShortListBucket shortList = new ShortListBucket();
    DefaultListModel items = new DefaultListModel();
    for (int i = 0; i < 40; i++) {
      // Takes every 13th name: indices 0, 13, ... 507, all within the 520 names.
      items.addElement(NAMES.get(i * 13));
    }
    shortList.setInBucketModel(items);
    shortList.setOutBucketModel(new DefaultComboBoxModel());

    BufferedSlushBucket buffered = new BufferedSlushBucket();
    buffered.setOutBucketModel(new DefaultComboBoxModel());
    buffered.setInBucketModel(createBufferModel());

    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Orders");
    String[][] orders = {{"Labs", "CBC", "BMP", "Lipid panel"}, {"Imaging", "Chest x-ray", "CT head"}};
    for (int i = 0; i < orders.length; i++) {
      DefaultMutableTreeNode group = new DefaultMutableTreeNode(orders[i][0]);
      // Starts at 1 because element 0 of each row is the group's own label.
      for (int j = 1; j < orders[i].length; j++) {
        group.add(new DefaultMutableTreeNode(orders[i][j]));
      }
      root.add(group);
    }
    TreeSlushBucket tree = new TreeSlushBucket();
    tree.setInBucketModel(new DefaultTreeModel(root));
    tree.setOutBucketModel(new DefaultComboBoxModel());

    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(shortList);
    panel.add(buffered);
    panel.add(tree);
    // Three buckets stacked in one column can outgrow the tab, hence the scroll pane.
    return new JScrollPane(panel);
  }

  private static JComponent createCheckList() {
    DefaultListModel model = new DefaultListModel();
    String[] labels = {"Allergies reviewed", "Vitals taken", "Medications reconciled"};
    for (int i = 0; i < labels.length; i++) {
      model.addElement(new Checkable(labels[i]));
    }
    CheckList checkList = new CheckList();
    checkList.setModel(model);
    final JLabel status = new JLabel(" ");
    checkList.getCheckableModel().addCheckableListener(new ICheckableListener() {
      // Reports only the first changed item, using its label from toString.
      public void checkChanged(ICheckEvent e) {
        ICheckable item = e.getChangedItems()[0];
        status.setText(item + (item.isChecked() ? " checked" : " unchecked"));
      }
    });
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(checkList, BorderLayout.CENTER);
    panel.add(status, BorderLayout.SOUTH);
    return panel;
  }

  private static JComponent createDates() {
    final DateComboBox combo = new DateComboBox();
    final JLabel status = new JLabel(" ");
    // The status follows the combo box only; the DateChooser below is not wired to it.
    combo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        status.setText("Combo date: " + combo.getSelectedDate());
      }
    });
    JPanel top = new JPanel();
    top.add(new JLabel("Type a date (12/31/04, T+7...) or pick one:"));
    top.add(combo);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(top, BorderLayout.NORTH);
    JPanel chooser = new JPanel();
    chooser.add(new DateChooser());
    panel.add(chooser, BorderLayout.CENTER);
    panel.add(status, BorderLayout.SOUTH);
    return panel;
  }

  private static JComponent createDHTMLPane() {
    // Each scriptlet is registered under its class name, the same name the page's meta tags use.
    Registry registry = new Registry();
    registry.registerScriptlet(SCRIPTLETS + "Alert", SCRIPTLETS + "Alert");
    registry.registerScriptlet(SCRIPTLETS + "ExpandCollapse", SCRIPTLETS + "ExpandCollapse");
    DHTMLPane pane = new DHTMLPane(registry, null);
    try {
      // The page goes to a temp file deleted at exit and is then loaded by URL. Any failure while
      // writing or loading shows the exception text in the pane instead.
      File page = File.createTempFile("dhtml", ".html");
      page.deleteOnExit();
      FileWriter out = new FileWriter(page);
      out.write("<html><head><meta name='scriptlet' content='" + SCRIPTLETS + "Alert'>"
          + "<meta name='scriptlet' content='" + SCRIPTLETS + "ExpandCollapse'></head><body>"
          + "<p><a href=\"scriptlet:alert('Hello from a scriptlet')\">Run the alert scriptlet</a></p>"
          + "<p><input type='button' value='Alert button' onclick=\"alert('Button clicked')\"></p>"
          + "<p><collapser forid='more'/> More (click the box)</p>"
          + "<div id='more' style='display:none'>Text shown by the ExpandCollapse scriptlet.</div>"
          + "</body></html>");
      out.close();
      pane.setPage(page.toURI().toURL());
    }
    catch (Exception e) {
      pane.setText(e.toString());
    }
    return new JScrollPane(pane);
  }

  private static JComponent createLinkPanel() {
    final HTMLSelectionModel model = new HTMLSelectionModel();
    final JLabel status = new JLabel(" ");
    model.addHTMLText("Recent patients: ");
    for (int i = 0; i < 3; i++) {
      // Three selectable names, at indices 0, 100 and 200, each followed by a space.
      model.addSelectableObject(NAMES.get(i * 100));
      model.addHTMLText(" ");
    }
    model.addEventListener(new ISelectionEventListener() {
      public void itemSelected(ActionEvent e) {
        if ("0".equals(e.getActionCommand())) {
          status.setText("Selected: " + e.getSource());
        }
      }
    });
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new HTMLSelectionPanel(model), BorderLayout.CENTER);
    panel.add(status, BorderLayout.SOUTH);
    return panel;
  }

  private static JComponent createLongList() {
    // The two lookups each get their own buffer model: one is shown directly, the other is driven
    // through the LongListField.
    LongListLookup lookup = new LongListLookup();
    lookup.setModel(createBufferModel());
    LongListLookup fieldLookup = new LongListLookup();
    fieldLookup.setModel(createBufferModel());
    JPanel field = new JPanel();
    field.setLayout(new BoxLayout(field, BoxLayout.X_AXIS));
    field.add(new JLabel("Patient: "));
    field.add(new LongListField(2, 30, 20, "Patients", fieldLookup, ""));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(field, BorderLayout.NORTH);
    panel.add(lookup, BorderLayout.CENTER);
    return panel;
  }

  /**
   * A buffer model over NAMES, answered by a data provider as a server would answer.
   */
  public static BufferModel createBufferModel() {
    // Each request gives an optional starting name, a direction, a length and a search flag. The
    // reply is up to that many names taken from NAMES.
    final BufferModel model = new BufferModel();
    model.addDataNeededListener(new IDataNeededListener() {
      public void getDataRequest(IDataNeededEvent e) {
        String start = e.getStartingAt() == null ? null : e.getStartingAt().toString();
        // Without a starting name, a direction above zero starts at the first name. Zero or below
        // counts backward from the end.
        int from = e.getDirection() > 0 ? 0 : NAMES.size();
        if (start != null) {
          // Finds the first name not below start, ignoring case.
          from = 0;
          while (from < NAMES.size() && ((String) NAMES.get(from)).compareToIgnoreCase(start) < 0) {
            from++;
          }
          // Moving forward, a non-search request skips a name equal to start, so the next page
          // doesn't repeat it. Example: start "ADAMS,BEN" (index 1), forward, length 3: from
          // becomes 2 and the reply is ADAMS,CARL, ADAMS,DORA, ADAMS,EMMA.
          if (e.getDirection() > 0 && !e.isDataSearch() && from < NAMES.size()
              && ((String) NAMES.get(from)).equalsIgnoreCase(start)) {
            from++;
          }
          // a search past the last name finds the last name
          if (e.isDataSearch() && from == NAMES.size()) {
            // Example: searching for "ZZZ" leaves from at 520, so it drops to 519 and the reply
            // starts at ZIMMER,WILL.
            from--;
          }
        }
        List items = new ArrayList();
        for (int i = 0; i < e.getLength(); i++) {
          // Backward takes the names before from, nearest first. Example: start "BAKER,ALICE"
          // (index 20), length 2 gives indices 19 and 18, ADAMS,WILL then ADAMS,TINA. Indices
          // outside the list are skipped, so replies at the ends can be short.
          int index = e.getDirection() > 0 ? from + i : from - 1 - i;
          if (index >= 0 && index < NAMES.size()) {
            items.add(NAMES.get(index));
          }
        }
        // The requested length is passed with the items, which may be fewer near either end.
        model.setData(items.toArray(), e.getLength());
      }
    });
    return model;
  }

  private static JComponent createWizard() {
    Wizard wizard = new Wizard();
    // A three-page model: next and previous step by one page, finish and reset return to the first
    // page, and the set counts as complete only on the last page.
    wizard.setModel(new AbstractPageSetModel() {
      private Page[] pages = {new Page("Choose the patient"), new Page("Choose the orders"),
          new Page("Review and sign")};
      private int current = 0;

      public int size() { return pages.length; }
      public int getCurrentPageNum() { return current; }
      public IWizardPage getCurrentPage() { return pages[current]; }
      public void getPrevRequest() { goToPageRequest(current - 1); }
      public void getNextRequest() { goToPageRequest(current + 1); }
      public void getFinishRequest() { goToPageRequest(0); }
      public boolean isFirstPage() { return current == 0; }
      public boolean isLastPage() { return current == pages.length - 1; }
      public void reset() { goToPageRequest(0); }
      public boolean isComplete() { return isLastPage(); }

      public void goToPageRequest(int page) {
        // Clamps to 0..2, so next on the last page stays on page 2 (min(2, 3)), and previous on
        // the first stays on page 0 (max(0, -1)). Every move, even one that doesn't change the
        // page, fires page ready.
        current = Math.max(0, Math.min(pages.length - 1, page));
        firePageReady();
      }
    });
    wizard.reset();
    return wizard;
  }

  private static JComponent createSplitPane() {
    // Three text panes side by side with draggable dividers.
    MultiSplitPane split = new MultiSplitPane(MultiSplitPane.HORIZONTAL_SPLIT);
    String[] texts = {"Problems", "Medications", "Notes"};
    for (int i = 0; i < texts.length; i++) {
      split.add(new JScrollPane(new JTextArea(texts[i] + "\n(drag the dividers)")));
    }
    return split;
  }

  private static JComponent createTrees() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Patients");
    for (int i = 0; i < 4; i++) {
      // Each last name covers 20 consecutive entries, so indices 0, 20, 40 and 60 begin ADAMS,
      // BAKER, CLARK and DAVIS, giving the letters A to D.
      DefaultMutableTreeNode letter = new DefaultMutableTreeNode(((String) NAMES.get(i * 20)).substring(0, 1));
      for (int j = 0; j < 3; j++) {
        // The first three names of each last name, e.g. ADAMS,ALICE, ADAMS,BEN and ADAMS,CARL
        // under A.
        letter.add(new DefaultMutableTreeNode(NAMES.get(i * 20 + j)));
      }
      root.add(letter);
    }
    // One model backs both views, the outline tree and the list tree.
    DefaultTreeModel model = new DefaultTreeModel(root);
    OutlineTree outline = new OutlineTree(model);
    outline.setCellRenderer(new OutlineRenderer(OutlineRenderer.USE_OUTLINE_ICONS));
    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.add(new JScrollPane(outline));
    panel.add(new ListTree(model));
    return panel;
  }

  private static JComponent createTable() {
    String[][] rows = {{"DOE,JANE", "Lab result"}, {"SMITH,SAM", "Notification"}, {"KING,IDA", "Task"}};
    JTable table = new JTable(rows, new String[] {"Patient", "Item"});
    // Replaces the table's header with an editable one. Column 0's header becomes a button combo
    // offering the three list names.
    EditableTableHeader header = new EditableTableHeader(table.getColumnModel());
    table.setTableHeader(header);
    Vector lists = new Vector();
    lists.add("My patients");
    lists.add("Ward 4B");
    lists.add("Clinic");
    header.setHeaderEditor(new ButtonComboBox(lists), 0);
    return new JScrollPane(table);
  }

  /** A check list item. */
  private static class Checkable implements ICheckable {
    private String label;
    private boolean checked;

    Checkable(String label) { this.label = label; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public String toString() { return label; }
  }

  /** A wizard page showing its title. */
  private static class Page extends JPanel implements IWizardPage {
    private String title;

    Page(String title) {
      this.title = title;
      add(new JLabel(title));
    }

    public boolean isOkToGoNext() { return true; }
    public String getErrorMessage() { return null; }
    public boolean isFinishAllowed() { return true; }
    public String getTitle() { return title; }
  }
}
