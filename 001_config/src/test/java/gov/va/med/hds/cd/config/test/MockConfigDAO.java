/*
 * Serves a fixed configuration tree read from the MockCallResults.xml resource beside this class.
 * The constructor reads the resource into a string, parses it with dom4j and selects the plugin
 * parameter categories by XPath. It builds a ParameterCategory root from the first match and
 * inserts the rest as its children. The getters then hand out that single root and tree for any
 * plugin id. Write, delete and query methods do nothing, and setConfiguration only stores its
 * argument.
 */
package gov.va.med.hds.cd.config.test;

import gov.va.med.hds.cd.config.ConfigDAOException;
import gov.va.med.hds.cd.config.ICallResultHandler;
import gov.va.med.hds.cd.config.IConfigDAO;
import gov.va.med.hds.cd.config.IConfigDAOListener;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.IParameterTree;
import gov.va.med.hds.cd.config.ParameterCategoryException;
import gov.va.med.hds.cd.config.internal.ParameterCategory;
import gov.va.med.hds.cd.config.internal.ParameterTree;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;

/**
 * A Mock IConfigDAO that builds the configuration tree from a hard coded resource file
 * and leaves all write operations as no-ops.
 * 
 */
class MockConfigDAO implements IConfigDAO {
	private IParameterTree paramTree;

	private IParameterCategory paramRoot;

	/**
	 * Passed to every ParameterCategory built here; the tree is built in the constructor, before
	 * setConfiguration can be called, so those categories receive this field's initial null.
	 */
	private IConfiguration configuration;

	/**
	 * constructor - it builds the parameter tree from the mock resource file.
	 */
	public MockConfigDAO() {
		// Either checked exception is printed and swallowed, leaving paramRoot null; the
		// ParameterTree below is still created around that null root.
		try {
			paramRoot = this.buildParameterTree(this.getTree());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParameterCategoryException e) {
			e.printStackTrace();
		}
		paramTree = new ParameterTree(paramRoot);
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfigDAO#putParameterTree(gov.va.med.hds.cd.config.IParameterTree)
	 */
	public void putParameterTree(IParameterTree parameterTree) {
	}

	@Override
	public void removeParameterCategory(IParameterCategory pc) {
	}

	public void setInitializationData(IRuntimeContext runtime, IConfigurationElement config, String propertyName, Object data)
			throws Exception {
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte stream takes reads
	 * of 1024, 1024 and 452 bytes, and the result is the 2500 bytes in order.
	 */
	private static byte[] inputStreamToByteArray(InputStream in, boolean close)
	throws IOException
	{
		byte[] result = null;
		ByteArrayOutputStream slurpBuffer = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = in.read(buffer)) != -1) {
			slurpBuffer.write(buffer, 0, bytesRead);
		}
		result = slurpBuffer.toByteArray();

		if (close)
		{
			try
			{
				in.close();
			} catch (IOException ioe)
			{
				// ignore exceptions from close
			}
		}
		return result;
	}

    private String getTree()
    throws IOException
    {
    	// The resource name resolves relative to this class's package, and new String decodes the
    	// bytes with the platform default charset.
    	return new String(inputStreamToByteArray(this.getClass().getResourceAsStream("MockCallResults.xml"), true));
	}

	/**
	 * Uses the first category element selected by the XPath as the root and inserts every later
	 * one directly under that root; returns null when nothing matches.
	 */
	private IParameterCategory buildParameterTree(String xmlTree)
	throws ParameterCategoryException
	{
		IParameterCategory treeNode = null;
		SAXReader reader = new SAXReader();
		Document doc;
		try {
			doc = reader.read(new StringReader(xmlTree));
		} catch (DocumentException e) {
			throw new ParameterCategoryException("couldn't get reader for xmlTree: ", e);
		}
		XPath xpath;
		try {
			xpath = new Dom4jXPath("/getConfigurationCallResult/configTree/pluginParameterCategory");
		} catch (JaxenException e) {
			throw new ParameterCategoryException("JaxenException at plugin root.", e);
		}
		List results;
		try {
			results = xpath.selectNodes( doc );
		} catch (JaxenException e) {
			throw new ParameterCategoryException("JaxenException at selectNodes.", e);
		}
		Iterator resultIter = results.iterator();
		// the first result is taken as the root category
		if (!resultIter.hasNext())
			// return null, 'cause this child has no parameter categories.
			return null;
		Object object = resultIter.next();
		// If the first match is not a dom4j Node, treeNode stays null, the remaining matches are
		// skipped and null is returned.
		if ( object instanceof Node )
		{	try {
				treeNode = new ParameterCategory((Node)object, configuration);
			} catch (ParameterCategoryException e) {
				throw new ParameterCategoryException("couldn't establish root node.", e);
			}
		}

		// Create root and add child nodes into the tree
		if (treeNode != null) {
		    while ( resultIter.hasNext() )
		    {
		        Object xmlCat = resultIter.next();
		        // Results that are not Nodes are skipped; a failing child construction aborts the
		        // whole build with a wrapping exception.
		        if ( xmlCat instanceof Node )
		        {
		        	try {
						treeNode.insert(new ParameterCategory((Node)xmlCat, treeNode, configuration));
					} catch (ParameterCategoryException e) {
						throw new ParameterCategoryException("couldn't insert child node.", e);
					}
		        }
		    }
		}
		return treeNode;
    }

	public void insertParameterCategory(IParameterCategory pc, IParameterCategory parent)
	throws ConfigDAOException
	{
	}
	
	public void putParameter(String key, String value)
	throws ConfigDAOException
	{
    }

	public void updateParameterCategory(IParameterCategory pc)
	throws ConfigDAOException
	{
	}

	public void deleteParameterCategory(IParameterCategory pc, boolean deleteSubCategories)
	throws ConfigDAOException
	{
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfigDAO#setConfiguration(gov.va.med.hds.cd.config.IConfiguration)
	 */
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * @see gov.va.med.hds.cd.config.IConfigDAO#query(gov.va.med.hds.cd.m.ICallRequest,
	 *      gov.va.med.hds.cd.config.ICallResultHandler, gov.va.med.hds.cd.config.IConfigDAOListener)
	 */
	public void query(ICallRequest request, ICallResultHandler handler, IConfigDAOListener listener) {
	}

	@Override
	public void removeParameterCategory(IParameterCategory pc,
			IParameterCategory parent) throws ParameterCategoryException,
			NumberFormatException, ConfigDAOException {
	}

	@Override
	public void addParameterToCategory(IParameter parameter, IParameterCategory pc) throws ConfigDAOException {
	}

	@Override
	public void removeParameterFromCategory(IParameter parameter, IParameterCategory pc) throws ConfigDAOException {
	}

	/**
	 * Ignores pluginID and returns the tree built in the constructor, so every caller shares one
	 * instance.
	 */
	@Override
	public IParameterTree getParameterTree(String pluginID) {
		return paramTree;
	}

	/**
	 * Likewise returns the constructor's root regardless of pluginID; it is null if building
	 * failed.
	 */
	@Override
	public IParameterCategory getParameterRoot(String pluginID) {
		return paramRoot;
	}
}
