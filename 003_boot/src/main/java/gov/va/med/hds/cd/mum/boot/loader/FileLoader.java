package gov.va.med.hds.cd.mum.boot.loader;

import gov.va.med.hds.cd.mum.boot.IBootConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Reads entries from one physical file. An archive is opened lazily on first use, and one read
 * buffer and one output buffer are reused for every lookup.
 */
public class FileLoader 
implements IFileLoader, IBootConstants
{
	private final File file;
	private java.net.URL url;
	private ZipFile zip;
	private final boolean isZip;
	private byte[] buffer;
	private DataBuffer out;

	/**
	 * Creates a new instance of the object.
	 * @param file The <code>File</code> object being wrapped.
	 */
	protected FileLoader(File file)
	{
		this.file = file;
		String fName = file.getName().toLowerCase();
		// The type is decided by name alone, case-insensitively. A file named x.JAR counts as an
		// archive even if its content is not one.
		isZip = (fName.endsWith(".jar") || fName.endsWith(".zip"));
	}

	/**
	 * Gets the physical file associated with this loader.
	 * @return A non-null <code>File</code> object.
	 */
	public File getFile()
	{
		return file;
	}

	/**
	 * Gets the data for the <i>path</i> specified.
	 * @param name The path of the class (name must be
	 * fully-qualified with package names).
	 * @return A data object containing the data
	 * if found, null otherwise.
	 */
	public IDataBuffer getData(String name) throws IOException
	{
		ensureZipFile();
		if (zip != null)
		{
			ZipEntry entry = zip.getEntry(name);
			if (entry != null)
			{
				InputStream in = new BufferedInputStream(zip.getInputStream(entry));
				try
				{
					// The same output buffer is returned by every call, so the next getData() on
					// this loader overwrites the data from the previous one. Callers must use the
					// bytes before asking again.
					out.reset();
					int bytesRead;
					while ((bytesRead = in.read(buffer)) != -1) 
					{
						out.write(buffer, 0, bytesRead);
					}
				}
				finally
				{
					in.close();
				}
				return out;
			}
		}
		return null;
	}

	private void ensureZipFile()
	{
		// Non-archive files are never opened, so getData() and hasData() always report nothing for
		// them.
		if (isZip && zip == null)
		{
			try
			{
				zip = new ZipFile(file);
				if (buffer == null)
				{
					buffer = new byte[BUFFER_SIZE];
				}
				if (out == null)
				{
					out = new DataBuffer(BUFFER_SIZE);
				}
			}
			catch (ZipException e)
			{
				// If the archive fails to open, zip stays null and it behaves as an empty archive.
				// Because zip is still null, the next call tries to open it again.
				zip = null;
			}
			catch (IOException e)
			{
				zip = null;
			}
		}
	}

	/**
	 * Gets the zip file associated with this loader if the physical
	 * file represents a zip-type.
	 * @return A zip file if the <code>isZipFile()</code> method returns
	 * true.
	 */
	public ZipFile getZipFile()
	{
		ensureZipFile();
		return zip;
	}

	/**
	 * Gets the absolute path associated with the file in the loader.
	 * @return The absolute path of the file.
	 * @see File#getAbsolutePath()
	 */
	public String getAbsolutePath()
	{
		if (path == null)
		{
			// The absolute path is computed once and cached.
			path = file.getAbsolutePath();
		}
		return path;
	}
	
	private final int BUFFER_SIZE = 1024;
	
	private static class DataBuffer 
	extends ByteArrayOutputStream 
	implements IDataBuffer
	{
		public DataBuffer(int size)
		{
			super(size);
		}

		/* (non-Javadoc)
		 * @see gov.va.med.hds.cd.mum.boot.loader.IDataBuffer#getBytes()
		 */
		public byte[] getBytes()
		{
			// This is the internal array, which is usually longer than the data written. Only the
			// first size() bytes are valid.
			return buf;
		}
	}

	private String path;
	/**
	 * Gets a value to determine if the underlying physical file
	 * is a zip-type.
	 * @return If the filename ends with 
	 * <code>.jar</code> or <code>.zip</code>.
	 */
	public boolean isZipFile()
	{
		return isZip;
	}

	/**
	 * Determines if the physical file has data for the path specified.
	 * @param name The path to query.
	 * @return True if the zip file has the name, otherwise false.
	 */
	public boolean hasData(String name)
	{
		ensureZipFile();
		if (zip != null)
		{
			ZipEntry entry = zip.getEntry(name);
			return entry != null;
		}
		return false;
	}

	public java.net.URL getURL()
	{
		if (url == null)
		{
			try
			{
				// If the conversion fails, url stays null and the conversion is retried on the
				// next call.
				url = file.toURL();
			}
			catch (MalformedURLException e)
			{}
		}
		return url;
	}
}
