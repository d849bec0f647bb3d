package gov.va.med.hds.dashboard;

/**
 * A table that shows dashboard patients in groups of data columns.
 */
public interface IDashPatients {

    /** Number of columns one patient takes, without the wrapper groups. */
    int getNumDataCols();
}
