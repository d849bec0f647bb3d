package gov.va.med.hds.cd.spectrum.longlist;

/**
 * What a buffer model asks its data provider for.
 */
public interface IDataNeededEvent {

  /** 1 forward, -1 backward. */
  int getDirection();

  int getLength();

  Object getStartingAt();

  boolean isDataSearch();
}
