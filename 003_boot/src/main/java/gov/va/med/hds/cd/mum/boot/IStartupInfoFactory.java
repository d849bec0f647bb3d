package gov.va.med.hds.cd.mum.boot;

/**
 * Creates the start-up information from the command line.
 */
public interface IStartupInfoFactory {
  public IStartupInfo createStartupInfo(String[] args);
}
