package gov.va.med.hds.cd.mum.boot.utils;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Tree data that can also be written back as XML.
 */
public interface ISavableTreeData extends ILoadableTreeData {
  public void save(File file) throws IOException;

  public void save(Writer writer) throws IOException;
}
