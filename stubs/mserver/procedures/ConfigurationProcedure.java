/*
 * STAND-IN (not project code): handlers of the in-process M server stand-in (stubs/mserver) for
 * the configuration plug-in (001_config MConfigDAO). The parameter categories and definitions are
 * kept in <data><config> of the data file:
 *   <category id name fullName pluginId preferencePage leaf(1/0)> holding
 *     <parameter name fullName number default [key]/> and nested <category> elements,
 *   <value key=".."/> text: a saved value, <definition name=".."/>: a parameter definition.
 * A parameter's key is "name^DUZ;VA(200,^number^1" for the signed-on user (or its key attribute).
 */
package mserver.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerFault;
import mserver.MServerSession;

public class ConfigurationProcedure implements IRemoteProcedure {

	/** (plug-in id): <getConfigurationCallResult><configTree><pluginParameterCategory ..> */
	public static final int GET_TREE = 0;
	/** (key, value): 1 */
	public static final int PUT_PARAMETER = 1;
	/** (id, parent id, name, full name, plug-in id, preference page, leaf): the id; id 0 adds one */
	public static final int PUT_CATEGORY = 2;
	/** (id, 1/0 with sub-categories): 1 */
	public static final int DELETE_CATEGORY = 3;
	/** (category id, key, full name, value): 1 */
	public static final int ADD_PARAMETER = 4;
	/** (category id, key): 1 */
	public static final int REMOVE_PARAMETER = 5;
	/** (): one definition name per line, sorted */
	public static final int DEFINITIONS = 6;

	private final int kind;

	public ConfigurationProcedure(int kind) {
		this.kind = kind;
	}

	public String call(MServer server, MServerSession session, List params) throws MServerFault {
		Element config = server.dataArea("config");
		switch (kind) {
		case GET_TREE:
			return tree(config, session, MServer.param(params, 0));
		case PUT_PARAMETER:
			putValue(config, MServer.param(params, 0), MServer.param(params, 1));
			return "1";
		case PUT_CATEGORY:
			return putCategory(config, params);
		case DELETE_CATEGORY:
			Element category = category(config, MServer.param(params, 0));
			if ("0".equals(MServer.param(params, 1))) {
				List children = MServer.children(category, "category");
				for (int i = 0; i < children.size(); i++) {
					category.getParentNode().appendChild((Element) children.get(i));
				}
			}
			category.getParentNode().removeChild(category);
			return "1";
		case ADD_PARAMETER:
			Element parameter = config.getOwnerDocument().createElement("parameter");
			parameter.setAttribute("key", MServer.param(params, 1));
			parameter.setAttribute("name", MServer.param(params, 1).split("\\^")[0]);
			parameter.setAttribute("fullName", MServer.param(params, 2));
			parameter.setAttribute("default", MServer.param(params, 3));
			category(config, MServer.param(params, 0)).appendChild(parameter);
			return "1";
		case REMOVE_PARAMETER:
			List parameters = MServer.children(category(config, MServer.param(params, 0)), "parameter");
			for (int i = 0; i < parameters.size(); i++) {
				Element p = (Element) parameters.get(i);
				if (key(p, session).equals(MServer.param(params, 1))) {
					p.getParentNode().removeChild(p);
				}
			}
			return "1";
		default:
			List names = new ArrayList();
			List definitions = MServer.children(config, "definition");
			for (int i = 0; i < definitions.size(); i++) {
				names.add(((Element) definitions.get(i)).getAttribute("name"));
			}
			Collections.sort(names);
			StringBuffer result = new StringBuffer();
			for (int i = 0; i < names.size(); i++) {
				result.append(i == 0 ? "" : "\n").append(names.get(i));
			}
			return result.toString();
		}
	}

	private static String tree(Element config, MServerSession session, String pluginId) {
		StringBuffer xml = new StringBuffer("<getConfigurationCallResult><configTree>");
		Element root = MServer.child(config, "category", "pluginId", pluginId);
		if (root != null) {
			category(xml, config, root, session, 0);
		}
		return xml.append("</configTree></getConfigurationCallResult>").toString();
	}

	private static void category(StringBuffer xml, Element config, Element category,
		MServerSession session, long parentId) {
		xml.append("<pluginParameterCategory");
		attribute(xml, "id", category.getAttribute("id"));
		attribute(xml, "parentId", String.valueOf(parentId));
		attribute(xml, "name", category.getAttribute("name"));
		attribute(xml, "fullName", category.getAttribute("fullName"));
		attribute(xml, "pluginId", category.getAttribute("pluginId"));
		attribute(xml, "preferencePage", category.getAttribute("preferencePage"));
		attribute(xml, "leaf", String.valueOf("1".equals(category.getAttribute("leaf"))));
		xml.append('>');
		List parameters = MServer.children(category, "parameter");
		for (int i = 0; i < parameters.size(); i++) {
			Element parameter = (Element) parameters.get(i);
			String key = key(parameter, session);
			Element value = MServer.child(config, "value", "key", key);
			xml.append("<parameter");
			attribute(xml, "key", key);
			attribute(xml, "fullName", parameter.getAttribute("fullName"));
			attribute(xml, "value", value == null ? parameter.getAttribute("default") : value.getTextContent());
			attribute(xml, "defaultValue", parameter.getAttribute("default"));
			xml.append("/>");
		}
		List children = MServer.children(category, "category");
		for (int i = 0; i < children.size(); i++) {
			category(xml, config, (Element) children.get(i), session, Long.parseLong(category.getAttribute("id")));
		}
		xml.append("</pluginParameterCategory>");
	}

	private static String key(Element parameter, MServerSession session) {
		if (parameter.getAttribute("key").length() > 0) {
			return parameter.getAttribute("key");
		}
		return parameter.getAttribute("name") + "^" + session.getDuz() + ";VA(200,^"
			+ parameter.getAttribute("number") + "^1";
	}

	private static void putValue(Element config, String key, String text) {
		Element value = MServer.child(config, "value", "key", key);
		if (value == null) {
			value = (Element) config.appendChild(config.getOwnerDocument().createElement("value"));
			value.setAttribute("key", key);
		}
		value.setTextContent(text);
	}

	private static String putCategory(Element config, List params) throws MServerFault {
		String id = MServer.param(params, 0);
		Element category;
		if ("0".equals(id) || id.length() == 0) {
			long next = 1;
			for (int i = 0; i < config.getElementsByTagName("category").getLength(); i++) {
				Element e = (Element) config.getElementsByTagName("category").item(i);
				next = Math.max(next, Long.parseLong(e.getAttribute("id")) + 1);
			}
			id = String.valueOf(next);
			category = config.getOwnerDocument().createElement("category");
			category.setAttribute("id", id);
			String parentId = MServer.param(params, 1);
			(parentId.length() == 0 || "0".equals(parentId) ? config : category(config, parentId)).appendChild(category);
		} else {
			category = category(config, id);
		}
		category.setAttribute("name", MServer.param(params, 2));
		category.setAttribute("fullName", MServer.param(params, 3));
		category.setAttribute("pluginId", MServer.param(params, 4));
		category.setAttribute("preferencePage", MServer.param(params, 5));
		category.setAttribute("leaf", MServer.param(params, 6));
		return id;
	}

	private static Element category(Element config, String id) throws MServerFault {
		for (int i = 0; i < config.getElementsByTagName("category").getLength(); i++) {
			Element e = (Element) config.getElementsByTagName("category").item(i);
			if (e.getAttribute("id").equals(id)) {
				return e;
			}
		}
		throw new MServerFault(MServerFault.APPLICATION, "No parameter category " + id);
	}

	private static void attribute(StringBuffer xml, String name, String value) {
		xml.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;")
			.replace("<", "&lt;").replace("\"", "&quot;").replace("\n", "&#10;")).append('"');
	}
}
