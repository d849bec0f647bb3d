package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.CallRequest;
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
		assertFalse(call.equals(new CallRequest("XHDXC DESKTOP", "PTINQ", Arrays.asList(new Object[] { "7002" }))));
		assertFalse(call.equals(new CallRequest("OTHER CONTEXT", "PTINQ", Arrays.asList(new Object[] { "7001" }))));
	}

	/** The cache driver needs at least one resource name. */
	public void testCacheSettingsWithoutAResourceNameAreRefused() throws Exception {
		getRuntime().readSettings(new ByteArrayInputStream(("<settings><mumpsConnection><driver connection=\"cache\"/>"
			+ "<cacheParams><useCallLatency>false</useCallLatency><resources/></cacheParams></mumpsConnection></settings>").getBytes("UTF-8")));
		try {
			new MumpsConnectionSettings(getRuntime().getSettings());
			fail("cache settings without a resource name were accepted");
		} catch (InvalidSettingsException expected) {
		}
	}
}
