/*
 * STAND-IN (not project code): the M server, replaced here by a small in-process stand-in.
 * It signs on the users listed in its data file, answers remote procedures through one handler
 * per procedure name (registered in RemoteProcedures) and keeps what the handlers change in the
 * data tree for the rest of the run. It reads its data from the classpath resource
 * /mserver/mserver-data.xml, or from the file named by the system property "mserver.data"; a
 * file is written back after each call, so what the calls changed is there on the next start.
 * The connector library stand-ins (VistaLink, broker) call it; see the README's M section.
 */
package mserver;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MServer {

	public static final String DATA_PROPERTY = "mserver.data";
	public static final String DATA_RESOURCE = "/mserver/mserver-data.xml";

	private static MServer instance;

	private final Element root;
	private File dataFile;
	private final Map procedures = new HashMap();

	/** The server of this process, loading its data on first use. */
	public static synchronized MServer getInstance() {
		if (instance == null) {
			instance = new MServer();
		}
		return instance;
	}

	/** Drops the server and what the calls changed; the next getInstance reads the data again. */
	public static synchronized void reset() {
		instance = null;
	}

	private MServer() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document document;
			String file = System.getProperty(DATA_PROPERTY);
			if (file != null && file.length() > 0) {
				dataFile = new File(file);
				document = factory.newDocumentBuilder().parse(dataFile);
			} else {
				InputStream in = MServer.class.getResourceAsStream(DATA_RESOURCE);
				if (in == null) {
					throw new IllegalStateException("M server data " + DATA_RESOURCE + " not found");
				}
				try {
					document = factory.newDocumentBuilder().parse(in);
				} finally {
					in.close();
				}
			}
			root = document.getDocumentElement();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("M server data could not be read: " + e);
		}
		RemoteProcedures.registerAll(this);
	}

	/** Registers the handler of one remote procedure (by its server name). */
	public synchronized void register(String rpcName, IRemoteProcedure procedure) {
		procedures.put(rpcName, procedure);
	}

	/** The root element <mserver> of the data file; handlers may read and change it. */
	public Element data() {
		return root;
	}

	/** The element <data><name/></data> holding one area's records, created when absent. */
	public synchronized Element dataArea(String name) {
		Element data = child(root, "data", null, null);
		if (data == null) {
			data = (Element) root.appendChild(root.getOwnerDocument().createElement("data"));
		}
		Element area = child(data, name, null, null);
		if (area == null) {
			area = (Element) data.appendChild(root.getOwnerDocument().createElement(name));
		}
		return area;
	}

	/** The data file's attribute of <mserver>, e.g. "volume", "uci", "port". */
	public String getAttribute(String name) {
		return root.getAttribute(name);
	}

	/** Checks that a listener answers at this host and port: this machine, the data file's port. */
	public void checkListener(String host, int port) throws MServerFault {
		if (host == null || host.trim().length() == 0 || !isThisMachine(host.trim())
			|| !String.valueOf(port).equals(root.getAttribute("port"))) {
			throw new MServerFault(MServerFault.NO_LISTENER,
				"No M server listener at " + host + ":" + port);
		}
	}

	private static boolean isThisMachine(String host) {
		try {
			InetAddress address = InetAddress.getByName(host);
			return address.isLoopbackAddress() || address.equals(InetAddress.getLocalHost());
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/** The number of invalid sign-on tries the server allows before it stops. */
	public int getMaxSignOnAttempts() {
		String max = root.getAttribute("maxSignOnAttempts");
		return max.length() == 0 ? 3 : Integer.parseInt(max);
	}

	/** Signs a user on with access and verify codes (compared without case), or faults. */
	public synchronized MServerSession signOn(String access, String verify) throws MServerFault {
		List users = children(child(root, "users", null, null), "user");
		for (int i = 0; i < users.size(); i++) {
			Element user = (Element) users.get(i);
			if (access != null && verify != null
				&& user.getAttribute("access").equalsIgnoreCase(access.trim())
				&& user.getAttribute("verify").equalsIgnoreCase(verify.trim())) {
				return new MServerSession(user);
			}
		}
		throw new MServerFault(MServerFault.SIGNON_FAILED, "Not a valid ACCESS CODE/VERIFY CODE pair.");
	}

	/**
	 * Runs a remote procedure for a signed-on user in an option context. The option must be
	 * allocated to the user and must list the procedure, and a handler must be registered.
	 * @param params one entry per parameter: String, List or Map
	 */
	public synchronized String call(MServerSession session, String context, String rpcName, List params)
		throws MServerFault {
		if (session == null) {
			throw new MServerFault(MServerFault.NOT_SIGNED_ON, "Not signed on.");
		}
		Element option = child(child(root, "options", null, null), "option", "name", context);
		if (option == null || !session.hasOption(context) || !listsRpc(option, rpcName)) {
			throw new MServerFault(MServerFault.NOT_IN_CONTEXT,
				"Remote procedure '" + rpcName + "' is not in context '" + context + "'.");
		}
		IRemoteProcedure procedure = (IRemoteProcedure) procedures.get(rpcName);
		if (procedure == null) {
			throw new MServerFault(MServerFault.NO_SUCH_RPC,
				"Remote procedure '" + rpcName + "' doesn't exist on the server.");
		}
		String reply = procedure.call(this, session, params == null ? new ArrayList() : params);
		if (dataFile != null) {
			save();
		}
		return reply;
	}

	private void save() throws MServerFault {
		try {
			TransformerFactory.newInstance().newTransformer().transform(
				new DOMSource(root.getOwnerDocument()), new StreamResult(dataFile));
		} catch (TransformerException e) {
			throw new MServerFault(MServerFault.APPLICATION, "M server data could not be saved: " + e);
		}
	}

	private static boolean listsRpc(Element option, String rpcName) {
		List rpcs = children(option, "rpc");
		for (int i = 0; i < rpcs.size(); i++) {
			if (text((Element) rpcs.get(i)).equals(rpcName)) {
				return true;
			}
		}
		return false;
	}

	/** The child elements of an element with this tag (all when tag is null); empty for null. */
	public static List children(Element parent, String tag) {
		List list = new ArrayList();
		if (parent != null) {
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node instanceof Element && (tag == null || tag.equals(node.getNodeName()))) {
					list.add(node);
				}
			}
		}
		return list;
	}

	/** The first child element with this tag whose attribute has this value (any when attribute is null). */
	public static Element child(Element parent, String tag, String attribute, String value) {
		List list = children(parent, tag);
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			if (attribute == null || e.getAttribute(attribute).equals(value)) {
				return e;
			}
		}
		return null;
	}

	/** The text of an element, "" for null. */
	public static String text(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}

	/** The parameter at index as text: a String as is, "" when absent. */
	public static String param(List params, int index) {
		return index < params.size() && params.get(index) != null ? params.get(index).toString() : "";
	}
}
