package gov.va.med.hds.cd.mum.boot;

/**
 * Ends the program after a start-up failure.
 */
public interface IAbortManager {
  public void abort(Throwable e, boolean warnUser);
}
