package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.security.ISecurity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerSession;

import org.w3c.dom.Element;

/**
 * The broker driver: the login and the calls go through Broker, the JNI Connector and the built
 * libConnectorC++ stand-in to the M server stand-in.
 */
public class BrokerDriverTest extends RuntimeTestCase {

	public BrokerDriverTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		parseRegistryResource("broker-registry.xml");
		getRuntime().readSettings(getClass().getResourceAsStream("broker-settings.xml"));
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		MServer.reset();
	}

	public void testLoginSignsOnTheUserOfTheTestCodes() throws Exception {
		ISecurity security = (ISecurity) getRuntime().getPluginInstance("gov.va.med.hds.cd.security");
		security.login();
		assertEquals("TESTER", security.getUserInfo().getLastName());
	}

	public void testCallHandsListAndMapParametersToTheServer() throws Exception {
		final List received = new ArrayList();
		MServer server = MServer.getInstance();
		server.register("ZZ ECHO", new IRemoteProcedure() {
			public String call(MServer s, MServerSession session, List params) {
				received.addAll(params);
				return "ECHOED\r\n";
			}
		});
		Element option = MServer.child(MServer.child(server.data(), "options", null, null), "option", "name", "XHDXC DESKTOP");
		option.appendChild(option.getOwnerDocument().createElement("rpc")).setTextContent("ZZ ECHO");
		((ISecurity) getRuntime().getPluginInstance("gov.va.med.hds.cd.security")).login();
		IMumps mumps = ((IMumpsFactory) getRuntime().getPluginInstance("gov.va.med.hds.cd.m"))
			.create(getRuntime().getPluginRegistry().getPluginDescriptor("gov.va.med.hds.cd.m"));

		Map map = new LinkedHashMap();
		map.put("NAME", "SAMPLE,ALEX");
		map.put("WARD", "3 EAST");
		List params = Arrays.asList(new Object[] {"100", Arrays.asList(new String[] {"A", "B C"}), map});
		assertEquals("ECHOED", mumps.callRPC("ECHO", params));
		assertEquals(params, received);
	}
}
