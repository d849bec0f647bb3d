package gov.va.med.hds.cd.mum.boot;

/**
 * The start-up class that Boot loads from the startup jar and runs.
 */
public interface IStartup {
  public void run(IStartupInfo info) throws Exception;
}
