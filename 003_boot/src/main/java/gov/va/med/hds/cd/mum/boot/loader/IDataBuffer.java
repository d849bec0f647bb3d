package gov.va.med.hds.cd.mum.boot.loader;

/**
 * The bytes read for one class or resource.
 */
public interface IDataBuffer {
  public byte[] getBytes();

  public int size();
}
