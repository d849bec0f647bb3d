/*
 * Checks that PatientLine builds HTML with the name in bold, and with the undashed SSN 123456789
 * shown as 123-45-6789, then the date of birth, then the age in parentheses, each followed by two
 * non-breaking spaces.
 */
package gov.va.med.hds.clinicaldata.ui;

import gov.va.med.hds.clinicaldata.IPatientDemographics;

import junit.framework.TestCase;

/**
 * The patient line shows a patient's demographics, the SSN dashed or cut to its last four.
 */
public class PatientLineTest extends TestCase {

  public void testDemographicsAreShownWithTheSsnFormatted() {
    PatientLine line = new PatientLine(new IPatientDemographics() {
      public String getPatientName() { return "DOE,JANE"; }
      public String getSsn() { return "123456789"; }
      public String getDob() { return "01 Jan 50"; }
      public String getAge() { return "76"; }
    }, false);
    String html = line.getPatientLineHTML();
    assertTrue(html, html.indexOf("<b>DOE,JANE</b>") > 0);
    assertTrue(html, html.indexOf("123-45-6789&nbsp;&nbsp; 01 Jan 50&nbsp;&nbsp; (76)") > 0);

    // With true as the last argument, only the SSN's last four digits, 6789, appear right after a
    // tag.
    line.setPatientLine("SMITH,SAM", "123-45-6789", "12 Feb 61", "65", true);
    assertTrue(line.getPatientLineHTML().indexOf(">6789&nbsp;") > 0);
  }
}
