package gov.va.med.hds.clinicaldata;

/**
 * The demographics a patient line shows, each as display text.
 */
public interface IPatientDemographics {

    String getPatientName();

    String getSsn();

    String getDob();

    String getAge();
}
