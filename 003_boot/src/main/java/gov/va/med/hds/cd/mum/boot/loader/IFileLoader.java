package gov.va.med.hds.cd.mum.boot.loader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipFile;

/**
 * Reads class and resource data from one file, a jar or a folder.
 */
public interface IFileLoader {
  public File getFile();

  public IDataBuffer getData(String name) throws IOException;

  public ZipFile getZipFile();

  public String getAbsolutePath();

  public boolean isZipFile();

  public boolean hasData(String name);

  public URL getURL();
}
