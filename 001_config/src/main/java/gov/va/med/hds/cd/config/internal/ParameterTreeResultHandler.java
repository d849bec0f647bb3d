package gov.va.med.hds.cd.config.internal;

import gov.va.med.hds.cd.config.ICallResultHandler;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.ParameterCategoryException;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Turns the server's getConfigurationCallResult reply into the root parameter category of a
 * configuration: the first pluginParameterCategory of the configTree is the root, each later one
 * a child of it. An empty configTree gives null.
 */
public class ParameterTreeResultHandler implements ICallResultHandler {

	private static final String CATEGORIES =
		"/getConfigurationCallResult/configTree/" + ParameterCategory.CATEGORY_ELEMENT;

	private IConfiguration configuration;

	public ParameterTreeResultHandler(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public Object handleResult(String reply) throws ParameterCategoryException {
		Document document;
		try {
			document = new SAXReader().read(new StringReader(reply));
		} catch (DocumentException e) {
			throw new ParameterCategoryException("unreadable configuration reply", e);
		}
		Iterator categories = document.selectNodes(CATEGORIES).iterator();
		if (!categories.hasNext())
			return null;
		IParameterCategory root = new ParameterCategory((Node) categories.next(), configuration);
		while (categories.hasNext()) {
			root.insert(new ParameterCategory((Node) categories.next(), root, configuration));
		}
		return root;
	}
}
