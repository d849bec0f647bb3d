/*
 * Declares one item of a dashboard patient: its id, type and patient, its data, full and short
 * titles, date, and its critical, complete, viewed and dirty flags. It also holds comments, a
 * status and a link URL, and fires its own changes. The four Integer constants are the icon
 * levels, ordered 0 to 3 from nothing to acknowledged.
 */
package gov.va.med.hds.dashboard.items;

import gov.va.med.hds.cd.runtime.IExecutableExtension;

import java.util.Date;
import java.util.List;

/**
 * One item of a dashboard patient (a result, a task, a notification).
 */
public interface IDashboardItem extends IExecutableExtension {

    /** Icon levels of DashboardIconView. */
    Integer NOTHING = new Integer(0);
    Integer NORMAL = new Integer(1);
    Integer CRITICAL = new Integer(2);
    Integer ACKNOWLEDGED = new Integer(3);

    void initDashboardItem(String itemID, Object patientID);

    String getID();

    void setID(String itemID);

    String getTypeID();

    Object getPatient();

    void setPatient(Object patient);

    Object getData();

    void setData(Object data);

    String getTitle();

    void setTitle(String title);

    String getShortTitle();

    void setShortTitle(String shortTitle);

    Date getDate();

    /**
     * The setter takes an Object while getDate returns a Date, so any conversion is up to the
     * implementation.
     */
    void setDate(Object itemDate);

    String getFormattedDate();

    boolean isCritical();

    void setCritical(boolean critical);

    boolean isComplete();

    void setComplete(boolean complete);

    boolean isViewed();

    void setViewed(boolean viewed);

    boolean isDirty();

    void setDirty(boolean dirty);

    List getComments();

    void addComment(Object comment);

    String getStatus();

    String getLinkURL();

    void fireItemChanged(int eventType);
}
