/*
 * Runs the broker driver end to end against the MServer test server: signing on with the test
 * codes, calling again after logout and login, and passing list and map parameters.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.security.ISecurity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerSession;

/**
 * The broker driver: the login and the calls go through Broker, the JNI Connector and the built
 * libConnectorC++ stand-in to the M server stand-in.
 */
public class BrokerDriverTest extends MumpsTestCase {

	/**
	 * Broker driver on localhost port 9200; test="true" selects the sign-on with the
	 * integration-test codes.
	 */
	static final String BROKER_TEST_LOGIN =
		"<driver connection=\"broker\" test=\"true\"/><server>localhost</server><port>9200</port>";

	public BrokerDriverTest(String name) {
		super(name);
	}

	public void testLoginSignsOnTheUserOfTheTestCodes() throws Exception {
		ISecurity security = start(getRuntime(), BROKER_TEST_LOGIN);
		security.login();
		assertEquals("TESTER", security.getUserInfo().getLastName());
	}

	public void testCallsRunAfterLoggingOnAgain() throws Exception {
		ISecurity security = start(getRuntime(), BROKER_TEST_LOGIN);
		security.login();
		String first = mumps(getRuntime()).callRPC("USER DEMOS");
		security.logout();
		security.login();
		assertEquals(first, mumps(getRuntime()).callRPC("USER DEMOS"));
	}

	public void testCallHandsListAndMapParametersToTheServer() throws Exception {
		start(getRuntime(), BROKER_TEST_LOGIN).login();
		final List received = new ArrayList();
		// Replaces the server's procedure so the test sees the parameters exactly as received.
		MServer.getInstance().register("XHDX USER DEMOS", new IRemoteProcedure() {
			public String call(MServer server, MServerSession session, List params) {
				received.addAll(params);
				return "ECHOED\r\n";
			}
		});
		// LinkedHashMap fixes the order, NAME then WARD, in which the entries are sent.
		Map map = new LinkedHashMap();
		map.put("NAME", "SAMPLE,ALEX");
		map.put("WARD", "3 EAST");
		List params = Arrays.asList(new Object[] {"100", Arrays.asList(new String[] {"A", "B C"}), map});
		// The procedure's trailing CR LF does not reach the caller: the result is ECHOED.
		assertEquals("ECHOED", mumps(getRuntime()).callRPC("USER DEMOS", params));
		assertEquals(params, received);
	}
}
