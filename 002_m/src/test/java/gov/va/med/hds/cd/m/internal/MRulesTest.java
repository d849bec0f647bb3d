/*
 * Checks rules that need no server: CallRequest equality, the cache driver's refusal of settings
 * without a resource name, and how CallQueueBase reports driver exceptions on connect and
 * disconnect. The last test overrides every driver hook of the queue in an anonymous subclass, so
 * each failure is scripted.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.CallRequest;
import gov.va.med.hds.cd.m.ConnectException;
import gov.va.med.hds.cd.m.DisconnectException;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IConnectRequest;
import gov.va.med.hds.cd.m.InvalidSettingsException;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class MRulesTest extends RuntimeTestCase {

	public MRulesTest(String name) {
		super(name);
	}

	/** Cached calls are found by value: context, name and parameters. */
	public void testCallRequestsAreEqualByContextNameAndParameters() {
		CallRequest call = new CallRequest("XHDXC DESKTOP", "PTINQ", Arrays.asList(new Object[] { "7001" }));
		CallRequest same = new CallRequest("XHDXC DESKTOP", "PTINQ", Arrays.asList(new Object[] { "7001" }));
		assertEquals(call, same);
		assertEquals(call.hashCode(), same.hashCode());
		// Changing only the parameter, or only the context, must break equality.
		assertFalse(call.equals(new CallRequest("XHDXC DESKTOP", "PTINQ", Arrays.asList(new Object[] { "7002" }))));
		assertFalse(call.equals(new CallRequest("OTHER CONTEXT", "PTINQ", Arrays.asList(new Object[] { "7001" }))));
	}

	/** The cache driver needs at least one resource name. */
	public void testCacheSettingsWithoutAResourceNameAreRefused() throws Exception {
		// The resources element is present but empty, which the settings must still refuse.
		getRuntime().readSettings(new ByteArrayInputStream(("<settings><mumpsConnection><driver connection=\"cache\"/>"
			+ "<cacheParams><useCallLatency>false</useCallLatency><resources/></cacheParams></mumpsConnection></settings>").getBytes("UTF-8")));
		try {
			new MumpsConnectionSettings(getRuntime().getSettings());
			fail("cache settings without a resource name were accepted");
		} catch (InvalidSettingsException expected) {
		}
	}

	/**
	 * A driver that throws on connect reports a failed connect, and the next connect runs; a driver
	 * that throws on disconnect reports a failed disconnect and leaves the queue connected.
	 */
	public void testDriverFailuresOnConnectAndDisconnectAreReportedAsFailures() throws Exception {
		// Only the driver name is given; the overridden hooks below mean no real driver runs.
		getRuntime().readSettings(new ByteArrayInputStream(
			"<settings><mumpsConnection><driver connection=\"vistalink\"/></mumpsConnection></settings>".getBytes("UTF-8")));
		CallQueueBase queue = new CallQueueBase(getRuntime(), new MumpsConnectionSettings(getRuntime().getSettings())) {
			// Flips to false on the first connect, so that connect alone throws.
			boolean refuse = true;
			protected void processConnectInit() {
			}
			protected String processRequest(ICallRequest callRequest) {
				return "OK";
			}
			protected void processConnect(IConnectRequest connectRequest) {
				if (refuse) {
					refuse = false;
					// An unchecked exception; it must still surface as a ConnectException with it
					// as the cause.
					throw new IllegalStateException("no server");
				}
			}
			protected void processDisconnect() throws Exception {
				// Every disconnect throws.
				throw new Exception("line dropped");
			}
			public String encrypt(String data) {
				return data;
			}
			public String decrypt(String data) {
				return data;
			}
		};
		IConnectRequest request = new IConnectRequest() {
			public int getTimeLimit() {
				return 5;
			}
		};
		try {
			queue.connect(request);
			fail("the refused connect succeeded");
		} catch (ConnectException expected) {
			assertTrue(expected.getCause() instanceof IllegalStateException);
		}
		// The retry must succeed: the failed connect left nothing blocking it.
		queue.connect(request);
		try {
			queue.disconnect();
			fail("the failed disconnect succeeded");
		} catch (DisconnectException expected) {
		}
		// After the failed disconnect, calls still run and return processRequest's OK.
		assertEquals("OK", queue.add(new CallRequest("XHDXC DESKTOP", "PTINQ", Arrays.asList(new Object[] { "7001" }))));
	}
}
