package gov.va.med.hds.cd.spectrum.longlist;

/**
 * Thrown by a data provider that cannot serve a request.
 */
public class DataProviderException extends Exception {

  public DataProviderException(String message) {
    super(message);
  }
}
