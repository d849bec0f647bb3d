package gov.va.med.hds.cd.mum.boot.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.xml.sax.InputSource;

/**
 * Title: LoadableTreeData.<br>
 * Description:
 * An abstract subclass of TreeData implementing {@link gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData}
 * that provides the basic methods to support the ILoadableTreeData interface.
 * <br><br>
 * Subclasses should inherit from this class if they support loading data.
 * They must implement the {@link #parse(Reader)} method. 
 *  
 */
public abstract class LoadableTreeData extends TreeData 
									   implements ILoadableTreeData
{

					/****  Public Methods  ****/

	@Override
	public void load(File file) throws FileNotFoundException, TreeDataException {
		// A missing file throws FileNotFoundException here, before internalLoad clears the tree,
		// so the current data stays as it was.
		load(new BufferedInputStream(new FileInputStream(file)));
	}

	@Override
	public void load(URL url) throws FileNotFoundException, TreeDataException {
    	try {
			// FileNotFoundException is passed out unchanged so a missing resource is reported as
			// it is for a File; other I/O errors are wrapped.
			load(url.openConnection().getInputStream());
    	} catch (IOException ex) {
    		if (ex instanceof FileNotFoundException)
    			throw(FileNotFoundException)ex;
			else
				throw new TreeDataException(ex);
		}
	}

	@Override
	public void load(InputStream stream) throws TreeDataException {
		// Decoded as UTF-8, the encoding the saved files declare.
		internalLoad(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	@Override
	public void load(InputSource source) throws TreeDataException {
		// The character stream of the source is read if set; otherwise its byte stream, and
		// failing that its system ID as a URL.
		if (source.getCharacterStream() == null) {
			if (source.getByteStream() != null) {
				load(source.getByteStream());
				return;
			}
			if (source.getSystemId() != null) {
				try {
					load(new URL(source.getSystemId()));
				} catch (IOException ex) {
					throw new TreeDataException(ex);
				}
				return;
			}
		}
		internalLoad(source.getCharacterStream());
	}

	@Override
	public void load(Reader reader) throws TreeDataException {
		internalLoad(reader);
	}

						/////////////

	/**
	 * This method is invoked from all of the load methods and will load the XML data stream passed in
	 * as a Reader object.  The TreeData object is cleared before loading and the reader is always closed.
	 * @param is (Reader)            The reader attached to the XML data stream.
	 * @throws TreeDataException  Any parsing errors will be thrown out.
	 */
    private void internalLoad(Reader is) throws TreeDataException {
    	// The tree is cleared first, so a failed parse leaves it empty or partly filled, never
    	// holding the previous data.
    	clear();
    	try {
    	    parse(is);
    	} finally {
    		// If close fails after parse already threw, the close error is the one that
    		// propagates.
    		try {
				is.close();
			} catch (IOException ex) {
				throw new TreeDataException(ex);
			}
    	}
    }


		/****  Implementation Methods  ****/

	/**
	 * Subclasses must implement this method to parse the XML data coming in on the Reader stream.
	 * No need to close the stream from within this method.
	 * Abstract method.
	 * @param stream
	 * @throws TreeDataException
	 */
	protected abstract void parse(Reader stream) throws TreeDataException;

}
