/*
 * Exposes the inactivity countdown and timeout, the default and available perspective ids, and a
 * Section 508 notice flag.
 */
package gov.va.med.hds.cd.prism.internal;

public interface IPrismParameters {

    public int getCountdownSeconds();

    public int getTimeoutSeconds();

    public String getDefaultPerspective();

    public String[] getPerspectiveIds();

    public boolean getSection508Notice();

    public void setSection508Notice();
}
