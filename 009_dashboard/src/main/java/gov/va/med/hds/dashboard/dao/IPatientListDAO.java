/*
 * Declares access to the M server's patient data. Patient list requests answer through an
 * IMumpsListener. The raw reply is parsed into a list, and PatientParseException is thrown when it
 * can't be read. It also covers demographics, checks and logging of restricted records, record
 * flags as a map, and error strings.
 */
package gov.va.med.hds.dashboard.dao;

import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.runtime.IExecutableExtension;
import gov.va.med.hds.dashboard.PatientParseException;
import gov.va.med.hds.dashboard.SensitivePatient;

import java.util.List;
import java.util.Map;

/**
 * Patient lists, demographics, restricted records and record flags from the M server.
 */
public interface IPatientListDAO extends IExecutableExtension {

    String getDefaultPatientListSource();

    void getDashboardPatientList(Object provider, List params, IMumpsListener listener);

    Object getPatientDemographics(Object patientId);

    List parsePatientList(Object rawData) throws PatientParseException;

    boolean getSensitivePatient(Object patientId) throws SensitivePatient;

    void logSensitivePatient(Object patientId);

    Map getPatientPRF(Object patientId);

    List getErrorStrings();
}
