package gov.va.med.hds.dashboard.items;

import gov.va.med.hds.cd.runtime.IExecutableExtension;

/**
 * A patient on the dashboard with its items, kept per item type. equals also accepts the
 * patient id as a String.
 */
public interface IDashboardPatient extends IExecutableExtension {

    String getPatientId();

    String getPatientName();

    void setPatient(String id, String name, String ssn, String dob, String age);

    void putItem(String itemType, IDashboardItem item);

    IDashboardItem getItem(String itemType, Object itemID);

    /** View 1 gives the detail URL of the items in column sequence, 4 a DashboardIconView. */
    Object visualizeDashItems(int sequence, int view);

    Object visualizeDetail(int type, int context);

    /** View 1 gives the patient URL, 4 the PatientLine. */
    Object visualizePatient(int context);

    boolean isPRFChecked();

    void checkPatientRecordFlags();
}
