package gov.va.med.hds.cd.mum.boot.loader;

import java.io.File;

/**
 * Creates the file loader for a file.
 */
public interface IFileLoaderFactory {
  public IFileLoader getNewLoader(File file);
}
