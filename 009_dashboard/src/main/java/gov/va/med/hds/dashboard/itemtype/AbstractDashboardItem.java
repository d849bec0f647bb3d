/*
 * Holds the common state of a dashboard item, such as ID, patient, date, titles, flags, attached
 * data and comments, and turns raw input into that state. setID reads marker characters from the
 * ID, and setDate parses a compact digit timestamp and picks a display format matching its
 * precision. setInitializationData looks up the item type entry and the session's item-change
 * event source. getLinkURL uses that entry, and change events use that source, so initialization
 * must come first. Changes such as completion are reported asynchronously on the Swing event
 * thread.
 */
package gov.va.med.hds.dashboard.itemtype;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.dashboard.IDashboardItemEventSource;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.dashboard.items.IDashboardPatient;
import gov.va.med.hds.dashboard.items.IItemEntry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

/**
 * This class provides the base functionality supporting dashboard items.
 */
public abstract class AbstractDashboardItem implements IDashboardItem {

    /**
     * Both formats are replaced whenever setDate parses a string, so getFormattedDate shows the
     * precision of the last parsed string.
     */
    protected SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyyMMddHHmmssZ");
    protected SimpleDateFormat dateOutputFormat = new SimpleDateFormat("MMM dd, yyyy@HH:mm:ss");
    protected String itemID = null;
    protected String title = null;
    protected String shortTitle = null;
    protected boolean complete = false;
    protected boolean viewed = false;
    protected boolean dirty = false;
    protected boolean critical = false;
    protected Date date = null;
    protected String status = "unknown";
    protected Object data = null;
    protected List comments = new ArrayList();
    /**
     * Empty here; getTypeID returns it, and setInitializationData uses it as the key for
     * itemEntry.
     */
    protected String itemTypeID = "";
    protected String dashboardModuleName;
    protected IDashboardItemTypes itemTypes;
    protected IItemEntry itemEntry = null;
    protected IDashboardPatient patient = null;
    protected IDashboardItemEventSource itemEventSource;
    protected IRuntimeContext runtime;
        
    public void initDashboardItem(String itemID, Object patientID) {

        // execute any code common to all dashboard items
        this.setID(itemID);
        // setID runs before setPatient; a '!' in the ID calls setComplete, which also dirties the
        // item and queues a change event.
        this.setPatient(patientID);

    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
        // Completion marks the item dirty and queues a change event of type 4 for the Swing
        // thread.
        setDirty(true);
        fireItemChanged(4);
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public Date getDate() {
        return date;
    }

    public String getFormattedDate() {
        
        // Returns an empty string rather than null when no date is set.
        return (null != date) ? this.dateOutputFormat.format(date) : "";
    }
    
    private void old_setDate(Object itemDate) {
        if (itemDate instanceof Date) {
            this.date = (Date)itemDate;
        } else if (itemDate instanceof String) {
            String date = (String)itemDate;
            if (null != date && 0 != date.length()) {
                boolean hasTimeZone = true;
                String dateTime[] = date.split("[-+]");
                String tzDirection = (-1 != date.indexOf('-')) ? "+" : (-1 != date.indexOf('+')) ? "-" : "";
                hasTimeZone = (0 != tzDirection.length());
                if (hasTimeZone) {
                    String id = "Etc/GMT" + tzDirection + Integer.parseInt(dateTime[1].substring(0,2));
                    TimeZone tz = TimeZone.getTimeZone(id);
                    dateInputFormat.setTimeZone(tz);
                    dateOutputFormat.setTimeZone(tz);
                }
                if (date.length() < "yyyyMMddHHmmssZ".length() + 4) {
                    int dateInputLength = ((dateTime[0].length() / 2) * 2);
                    String dateFormatInput = "yyyyMMddHHmmssZ".substring(0,dateInputLength) + (hasTimeZone ? "Z" : "");
                    String dateFormatOutput = (5 > dateInputLength) ? "yyyy" :
                        (7 > dateInputLength) ? "MMM, yyyy" :
                        (9 > dateInputLength) ? "MMM dd, yyyy@HH:mm:ss".substring(0,dateInputLength + (dateInputLength/2)) : "MMM dd, yyyy@HH:mm:ss";
                    dateInputFormat = new SimpleDateFormat(dateFormatInput);
                    dateOutputFormat = new SimpleDateFormat(dateFormatOutput);
                }
                try {
                    this.date = dateInputFormat.parse(date);
                }
                catch (ParseException pe) { this.date = null; }
            }
        }
    }

    /**
     * A Date is stored as is. A string holds digits in yyyyMMddHHmmss order, optionally followed
     * by a signed offset. A null or another type leaves date unchanged, and an empty string clears
     * it.
     */
    public void setDate(Object itemDate) {
        if (itemDate instanceof Date) {
            this.date = (Date)itemDate;
        } else if (itemDate instanceof String) {
            String date = (String)itemDate;
            if (null != date && 0 != date.length()) {
                // the time zone offset is dropped
                String dateTime[] = date.split("[-+]");
                date = dateTime[0];
                // Rounds down to an even length so only whole fields are used: 9 digits become 8
                // and are parsed as yyyyMMdd.
                int dateInputLength = ((date.length() / 2) * 2);
                String dateFormatInput = "yyyyMMddHHmmssZ".substring(0,dateInputLength);
                // Display follows precision: 4 digits give "yyyy", 6 give "MMM, yyyy", 8 give the
                // first 12 characters "MMM dd, yyyy", and 10 or more give the full date and time.
                String dateFormatOutput = (5 > dateInputLength) ? "yyyy" :
                    (7 > dateInputLength) ? "MMM, yyyy" :
                    (9 > dateInputLength) ? "MMM dd, yyyy@HH:mm:ss".substring(0,dateInputLength + (dateInputLength/2)) : "MMM dd, yyyy@HH:mm:ss";
                dateInputFormat = new SimpleDateFormat(dateFormatInput);
                dateOutputFormat = new SimpleDateFormat(dateFormatOutput);
                try {
                    // An unparseable string leaves date null rather than keeping the earlier
                    // value.
                    this.date = dateInputFormat.parse(date);
                }
                catch (ParseException pe) { this.date = null; }
            } else {
                this.date = null;
            }
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public String getLinkURL() {

        StringBuffer result = new StringBuffer();
        // itemEntry comes from setInitializationData, so the link can only be built after
        // initialization.
        result.append("cdtp:///gov/va/med/hds/task/Link?linkedItemType=" + itemEntry.getItemShortId());
        try {
            result.append("&linkedItemID=");
            // Item and patient IDs are URL-encoded as UTF-8, which every Java platform supports,
            // so the empty catch is not expected to run.
            result.append(URLEncoder.encode(this.itemID, "UTF-8"));
            result.append("&patientID=");
            result.append(URLEncoder.encode(this.patient.getPatientId(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
       
        return result.toString();
    }

    /** A '*' in the ID marks the item critical, a '!' marks it complete; both markers are stripped. */
    public void setID(String itemID) {
        if (-1 != itemID.indexOf('*')) setCritical(true);
        if (-1 != itemID.indexOf('!')) setComplete(true);
        this.itemID = itemID.replaceAll("[*!]","");
    }

    public void setPatient(Object patient) {
        this.patient = (IDashboardPatient)patient;
    }

    public String getID() {
        return this.itemID;
    }

    public String getTypeID() {
        return itemTypeID;
    }

    public Object getPatient() {
        return this.patient;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void addComment(Object comment) {
        comments.add(comment);
    }

    public List getComments() {
        return comments;
    }

    public String getTitle() {
        // Falls back to the short title when no full title was set.
        return (null == title) ? shortTitle : title;
    }

    public void setTitle(String title) {
        // Repeated calls accumulate: setting "A" and then "B" yields "A\nB"; this setter never
        // replaces an existing title.
        this.title = (null == this.title) ? title : this.title.concat('\n' + title);
    }

    public void fireItemChanged(int eventType) {

        // run() reads itemEventSource when it executes on the Swing thread, not when the event is
        // queued.
        class itemChanged implements Runnable {
            int eventType;
            IDashboardItem item;

            public itemChanged(IDashboardItem item, int eventType) {
                this.eventType = eventType;
                this.item = item;
            }
            public void run() {
                itemEventSource.fireDashItemChange(item, eventType);
            }
        }
        
        // invokeLater returns at once; listeners see the change later on the event dispatch
        // thread.
        SwingUtilities.invokeLater(new itemChanged(this, eventType));
        
    }

    public void setInitializationData(IRuntimeContext runtime,
            IConfigurationElement config, String propertyName, Object data)
            throws Exception {

        this.runtime = runtime;
        this.itemTypes = (IDashboardItemTypes)runtime.getPluginInstance("gov.va.med.hds.dashboard.items");
        // The type ID in effect at this point selects the entry, so a subclass must have set
        // itemTypeID before this call.
        itemEntry = itemTypes.getItemType(getTypeID());
        
        // look up the session-wide dashboard item change event source
        IWorkspace workspace = ((IWorkspace)runtime.getPluginInstance("gov.va.med.hds.cd.workspace"));
        itemEventSource = (IDashboardItemEventSource) workspace.getScope("session")
            .getModelSpace()
            .getModel("dashboard.item.change"); 
        
    }

    /**
     * Returns a string that indicates the status of the item.
     * 
     * @see gov.va.med.hds.dashboard.items.IDashboardItem#getStatus()
     */
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return Returns the shortTitle.
     */
    public String getShortTitle() {
        return shortTitle;
    }

    /**
     * @param shortTitle The shortTitle to set.
     */
    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }
}
