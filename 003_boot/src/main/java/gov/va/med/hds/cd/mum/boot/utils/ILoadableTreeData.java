/*
 * Declares five ways to fill tree data with XML: from a file, a URL, a byte stream, a SAX
 * InputSource or a character Reader. Parse failures surface as TreeDataException.
 */
package gov.va.med.hds.cd.mum.boot.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Tree data that can be loaded from XML.
 */
public interface ILoadableTreeData extends ITreeData {
  public void load(File file) throws FileNotFoundException, TreeDataException;

  public void load(URL url) throws FileNotFoundException, TreeDataException;

  public void load(InputStream stream) throws TreeDataException;

  public void load(InputSource source) throws TreeDataException;

  public void load(Reader reader) throws TreeDataException;
}
