/*
 * Records a live session's calls to an XML file at the root of the test classes, then starts a
 * second runtime whose cache driver reads that file as a classpath resource. The test checks that
 * the replayed login and "USER DEMOS" call give the live results.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.runtime.test.TestRuntime;
import gov.va.med.hds.cd.security.ISecurity;

import java.io.File;

public class RecordReplayTest extends MumpsTestCase {

	public RecordReplayTest(String name) {
		super(name);
	}

	public void testRecordedCallsReplayFromTheCache() throws Exception {
		// The cache reads classpath resources, so the recording goes to the test classes' root.
		File recording = new File(new File(getClass().getResource("/").toURI()), "recorded-calls.xml");
		// Deleting first means the exists check below can only pass if this run wrote the file.
		recording.delete();
		ISecurity security = start(getRuntime(), TEST_LOGIN + "<recordParams><record>true</record><fileName>"
			+ recording.getPath() + "</fileName><appendToFile>false</appendToFile></recordParams>");
		security.login();
		String live = mumps(getRuntime()).callRPC("USER DEMOS");
		security.logout();
		assertTrue(recording.exists());
		// Calls go on being recorded after logging on again.
		security.login();
		assertEquals(live, mumps(getRuntime()).callRPC("USER DEMOS"));
		security.logout();

		TestRuntime replay = new TestRuntime();
		try {
			ISecurity cached = start(replay, "<driver connection=\"cache\"/><cacheParams><useCallLatency>false"
				+ "</useCallLatency><resources><resourceName>/recorded-calls.xml</resourceName></resources></cacheParams>");
			cached.login();
			// The replayed login is expected to yield the last name TESTER, so user data comes
			// from the recording as well.
			assertEquals("TESTER", cached.getUserInfo().getLastName());
			assertEquals(live, mumps(replay).callRPC("USER DEMOS"));
		} finally {
			// The replay runtime is shut down even when an assertion fails.
			replay.shutdown();
		}
	}
}
