/*
 * Backs a Swing table with one row per dashboard patient: column 0 holds the patient and each
 * other column shows that patient's items of one type. The constructor walks the plugin's item
 * entries, taking the "dashboard.patient" entry's DAO as the list source, keeping every other
 * entry's DAO by item type, and placing each entry label at its sequence index as a column header.
 * populatePatients asks the DAO for a list with this model as the listener. CallSucceeded parses
 * on a worker thread, sorts by name and swaps the rows in on the event thread, while CallFailed
 * shows a single error row. itemUpdated applies task create, update and delete events on the event
 * thread and repaints just the affected cell, and parse errors reach the registered message
 * listeners.
 */
package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.dao.IPatientListDAO;
import gov.va.med.hds.dashboard.items.DashItemChangeEvent;
import gov.va.med.hds.dashboard.items.DashItemMessageEvent;
import gov.va.med.hds.dashboard.items.IDashItemChangeListener;
import gov.va.med.hds.dashboard.items.IDashItemMessageEvent;
import gov.va.med.hds.dashboard.items.IDashItemMessageListener;
import gov.va.med.hds.dashboard.items.IDashboardEntry;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.items.IItemEntry;
import gov.va.med.hds.dashboard.itemtype.AbstractDashboardPatient;
import gov.va.med.hds.dashboard.itemtype.DashboardTaskItem;
import gov.va.med.hds.task.data.ITask;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;

public class DashboardPatientTableModel extends AbstractTableModel 
                         implements IMumpsListener
                                   ,IDashItemChangeListener
                                   ,IDashboardItemMessageSource {
                              
    /**
     * Set only when an entry's type is "dashboard.patient"; if no such entry exists it stays null
     * and populatePatients cannot run.
     */
    IPatientListDAO dao;    // fetches the patients, loads the DASHBOARD PATIENT item
    /**
     * Keyed by item type string such as "dashboard.task"; the delete branch of itemUpdated looks
     * the task DAO up here.
     */
    private Map itemDAO = Collections.synchronizedMap(new Hashtable());    // DAOs for other items
    /**
     * Indexed by column, with length equal to the plugin's header count; columns whose entry had
     * no label stay null and are named "".
     */
    private Object[] headers;
    /**
     * Current rows, null until the first result arrives; each result replaces the whole list
     * rather than changing it in place.
     */
    List data = null;
    private IDashboardPlugin plugin;
    IDesktop desktop;
    ILogger logger;
    private EventListenerList listenerList = new EventListenerList();
    private List sourceIdList;

    public DashboardPatientTableModel(IDashboardPlugin plugin) {
        super();
        this.plugin = plugin;
        desktop = plugin.getDesktop();
        IRuntimeContext runtime = desktop.getRuntime();
        logger = runtime.getLogger(getClass());
        
        // use the collection of headers reported by the plugin
        String[] colHeaders = new String[plugin.getHeaderCount()];

        // use the collection of <ItemEntry> elements from the dashboard plugin.
        // This will have all the ItemDAOs (dashboard.task, etc.)
        try {
            for (Iterator types = plugin.getItemTypes(); types.hasNext(); ) {
                IDashboardEntry entry = (IDashboardEntry) types.next();
                IItemEntry item = entry.getItemEntry();
                if(null != entry.getLabel()){                  
                    // For example, an entry with sequence 2 and label "Tasks" names column 2
                    // "Tasks".
                    colHeaders[entry.getSequence()] = entry.getLabel();
                }
               
                // The patient entry feeds the row list and is deliberately not put in itemDAO;
                // every other type goes into itemDAO.
                if ("dashboard.patient".equals(item.getItemType())) {
                    dao = (IPatientListDAO) item.getItemDAOInstance();
                }
                else {
                    itemDAO.put(item.getItemType(), item.getItemDAOInstance());
                }
            }
        } catch (Exception e) {
            // After a failure the headers filled so far are kept and still installed below, so the
            // table can show partly labelled columns.
            logger.error(e.getLocalizedMessage(), e);
        }
        setColumnHeaders(colHeaders);
    }

    public void setColumnHeaders(Object[] headers) {
        this.headers = headers;
    }

    public int getRowCount() {
        return null == data ? 0 : data.size();
    }

    public int getColumnCount() {
        // The count comes from the plugin's header count, not from how many labels were found.
        return headers.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        
        // Rows out of range, including -1, return null rather than throwing.
        if (-1 != rowIndex && 0 < getRowCount() && rowIndex < getRowCount()) {
            IDashboardPatient patient = (IDashboardPatient) data.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    value = patient;
                    break;
                default:
                    // Every column past 0 is drawn by the patient itself from its items for that
                    // column index.
                    value = patient.visualizeDashItems(columnIndex, 4);
                    break;
            }
        }
        return value;
    }

    public void CallFailed(ICallRequest request, MumpsException e) {
        logger.error(e.getLocalizedMessage(), e);
        // Failure replaces the rows with one placeholder patient built with the error text, so the
        // message appears in the table in place of patients.
        data = Collections.singletonList(new AbstractDashboardPatient(null, e.getLocalizedMessage(), null, null, null));
        fireTableDataChanged();
        
        // reset the cursor to default
        IDesktopWindow dtWin = desktop.getActiveWindow();
        if (null != dtWin) {
            dtWin.getFrame().getRootPane().setCursor(Cursor.getDefaultCursor());
        }
    }

    public void CallSucceeded(ICallRequest request, String result) {
        // parse the result off the calling thread
        class ParsePatients extends Thread {
            String result;
            public ParsePatients(String result) {
                this.result = result;
            }
            public void run() {
                // set the cursor here...
                IDesktopWindow dtWin = desktop.getActiveWindow();
                if (null != dtWin) {
                    dtWin.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
                }
                // Two lists asked for at once (a refresh or another list picked while one parses)
                // parse one after the other, so neither sorts the other's list.
                synchronized (DashboardPatientTableModel.this) {
                    List parsed;
                    try {
                        // A PatientParseException is logged and treated like an empty result;
                        // other exceptions are not caught here.
                        parsed = dao.parsePatientList(result);
                    }catch (PatientParseException e) {
                        logger.error("Error getting patient data", e);
                        parsed = null;
                    }
                
                    // Errors the DAO gathered while parsing go to listeners as one message before
                    // the new rows are shown.
                    List errorStrings = dao.getErrorStrings();
                    if (errorStrings.size() > 0) {
                        fireMessageGenerated(errorStrings);
                    }
                
                    // A null or empty result becomes a single "No Patients" row, so after any
                    // success the table has at least one row; real results are sorted by name.
                    if (null == parsed || 0 == parsed.size()) {
                        if (null == parsed) {
                            parsed = new ArrayList();
                        }
                        parsed.add(new AbstractDashboardPatient(null, "No Patients", null, null, null));
                    } 
                    else {
                        Collections.sort(parsed, new ascendingByName());
                    } 
                
                    // Copied into a final local so the Runnable can hand it to the event thread,
                    // where data is swapped and the table notified in one step.
                    final List newData = parsed;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            data = newData;
                            fireTableDataChanged();
                        }
                    });
                }
                
                // The cursor is reset once parsing is done, which can be before the queued swap on
                // the event thread has run.
                if (null != dtWin) {
                    dtWin.getFrame().getRootPane().setCursor(Cursor.getDefaultCursor());
                }
            }
        }
        new ParsePatients(result).start();
    }
    
    /**
     * Column 0 reports String and all other columns report JLabel.
     */
    public Class getColumnClass(int columnIndex) {
        return 0 == columnIndex
               ? String.class
               : JLabel.class;
    }
    
    public String getColumnName(int column) {
        // A column with no label is shown with an empty name.
        return null == headers[column] ? "" : headers[column].toString();
    }
    
    /**
     * Orders by getPatientName using String.compareTo, which is case-sensitive: "Zed" sorts before
     * "adam".
     */
    class ascendingByName implements Comparator {
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
        
        public int compare(Object obj1, Object obj2) {
            return ((IDashboardPatient)obj1).getPatientName().compareTo(((IDashboardPatient)obj2).getPatientName());
        }
    }
    
    public void populatePatients(List sourceIds) {
        IDesktopWindow dtWin = desktop.getActiveWindow();
        if (null != dtWin) {
            dtWin.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        }
        
        // This model is passed as the listener, so the DAO's answer comes back through
        // CallSucceeded or CallFailed.
        IPatientListDAO dao = this.dao;
        sourceIdList = sourceIds;
        dao.getDashboardPatientList(null, sourceIds, this);
    }
    
    public String getDefaultPatientListSource() {
        // Delegates to the patient list DAO, so the "dashboard.patient" entry must have been
        // found.
        return dao.getDefaultPatientListSource();
    }
    
    /************* Handle the incoming item changes ***************************/
    
    public void itemUpdated(DashItemChangeEvent e) {
        // Runs on the event thread because it reads data and fires table events.
        class doUpdate implements Runnable {
            DashItemChangeEvent e;

            public doUpdate(DashItemChangeEvent e) {
                this.e = e;
            }

            public void run() {
                IDashboardItem item = null;

                Object dashItem = e.getSource();

                // We may get a Task type item or IDashboardITem.
                if (!(dashItem instanceof IDashboardItem)) {
                    // Event types handled: 0 creates, 1 updates, 2 deletes; only "dashboard.task"
                    // items are acted on, and any other type leaves item null so nothing is
                    // repainted.
                    switch (e.getEventType()) {
                        case 0:
                            try {
                            	//Note: the IDashboardEntry for each dashboard item is keyed by its type ID
                            	//  (such as "dashboard.task").
                            	//
                                item = (IDashboardItem) plugin.getDashboardItemDefinition(e.getItemType().toString()).getItemEntry().getInstance();

                                if (null != item) {
                                    if (e.getItemType().toString().equals("dashboard.task")) {
                                        // The ID is "TSK:" plus the task ID, so task 42 becomes
                                        // "TSK:42"; the update and delete branches look the item
                                        // up by this same key.
                                        item.setID("TSK:" + ((ITask) dashItem).getID());
                                        item.setData(dashItem);

                                        // The task is attached to the dashboard only if its
                                        // patient is one of the current rows.
                                        IDashboardPatient patient = getPatient(((ITask) dashItem).getPatientID());
                                        if(null != patient){
                                            item.setPatient(patient);
                                            ((DashboardTaskItem)item).setCritical(((ITask)dashItem).getPriority());
                                            // Stored under the item's type ID, the same key
                                            // getItem is called with on update and delete.
                                            patient.putItem(item.getTypeID(), item);
                                        }
                                        else{
                                            // The patient does not appear on the dashboard.
                                            item.setPatient(((ITask) dashItem).getPatientID());
                                        }                                           
                                    } else {
                                        item = null;
                                    }
                                }
                            } catch (Exception e) {
                                // item keeps whatever value it had when the exception was thrown,
                                // so the cell repaint below may still run.
                                logger.error(e.getLocalizedMessage(), e);
                            }
                            break;
                        case 1:
                            // UPDATED
                            if (e.getItemType().toString().equals("dashboard.task")) {
                                // An update for a task whose patient or item isn't on the
                                // dashboard is ignored.
                                IDashboardPatient patient = getPatient(((ITask) dashItem).getPatientID());
                                if (null != patient) {
                                    item = patient.getItem((String) e.getItemType(), "TSK:" + ((ITask) dashItem).getID());

                                    if (null != item) {
                                        item.setData(dashItem);
                                    }
                                }
                            } else {
                                item = null;
                            }
                            break;
                        case 2:
                            // DELETED
                            if (e.getItemType().toString().equals("dashboard.task")) {
                                IDashboardPatient patient = getPatient(((ITask) dashItem).getPatientID());
                                if (null != patient) {
                                    item = patient.getItem((String) e.getItemType(), "TSK:" + ((ITask) dashItem).getID());
                                    if (null != item) {
                                        // The task DAO registered for this type does the delete;
                                        // item stays set so its cell is repainted afterwards.
                                        IDashboardItemDAO dao = (IDashboardItemDAO) itemDAO.get(e.getItemType().toString());
                                        dao.deleteItem(item);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // A ready-made dashboard item needs no lookup; only its cell is repainted.
                    item = (IDashboardItem) dashItem;
                }

                if (null != item) {
                	//Note: setting the item into a cell uses the same key value
                	//  that was used to retrieve it (see above).
                	//
                    IDashboardEntry dbEntry = plugin.getDashboardItemDefinition(item.getTypeID());
                    if(null != dbEntry){
                        int col = dbEntry.getSequence();
                        // getPatientRow returns a 0 based row number
                        int row = getPatientRow(item.getPatient());
                        // Repaints only when the item's patient is found among the current rows.
                        if ((-1 != row) && data.size() > row)
                            fireTableCellUpdated(row, col);
                    }
                }
            }
        }

        javax.swing.SwingUtilities.invokeLater(new doUpdate(e));
    }
    
    /**
     * Matches by calling the patient's equals with a raw patient ID, so that equals must accept an
     * ID. Returns null when no row matches or data is not set.
     */
    public IDashboardPatient getPatient(Object patientID) {
        IDashboardPatient patient = null;
        if (null != data)
        for (Iterator iter = data.iterator(); iter.hasNext();) {
            IDashboardPatient candidate = (IDashboardPatient) iter.next();
            // equals is called on the row object with the raw ID, so the patient class decides
            // whether an ID matches.
            if (candidate.equals(patientID)) {
                patient = candidate;
                break;
            }                
        }
        return patient;
    }
    
    protected int getPatientRow(Object patient) {
        if (null != data && null != patient) {
            // Returns the index of the first row whose equals accepts the argument, or -1 when
            // none does or data is null.
            Object[] patients = data.toArray();
            for (int i=0; i < patients.length; i++)
                if (patients[i].equals(patient))
                    return i;
        }
        
        return -1;
    }
    
    private void fireMessageGenerated(List messageList) {
        // For errors "A" and "B" the text is "Patients will be excluded for the following
        // reasons:", a blank line, then "A" and "B" on their own lines; a single error gives
        // "reason:".
        String message = "Patients will be excluded for the following reason";
        
        if (messageList.size() > 1) {
            message += "s:";
        } else {
            message += ":";
        }
                
        message += "\n\n";
        
        for (int i=0; i<messageList.size(); i++) {
            message += messageList.get(i) + "\n";
        }
        
        fireMessageGenerated(message);
    }
    
    public void fireMessageGenerated(String message) {
        // With no listeners no event is built; listeners are called on the caller's thread, which
        // is the parse thread when reached from CallSucceeded.
        if(listenerList.getListenerCount() > 0) {
            IDashItemMessageEvent event = new DashItemMessageEvent(this, message);
            Object[] listeners = listenerList.getListeners(
                IDashItemMessageListener.class);
            for(int i=0; i<  listeners.length; i++){
                ((IDashItemMessageListener)listeners[i]).messageGenerated(event);
            }
        }
    }

   
    /**
     * Add, remove and fire all key listeners by the same Class, so that lookups match.
     */
    public void addDashItemMessageListener(IDashItemMessageListener l)
    { listenerList.add(IDashItemMessageListener.class, l); }
    public void removeDashItemMessageListener(IDashItemMessageListener l)
    { listenerList.remove(IDashItemMessageListener.class, l); }
}
