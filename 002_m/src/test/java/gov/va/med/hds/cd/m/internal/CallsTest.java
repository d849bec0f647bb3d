/*
 * Tests the calls of the IMumps a signed-on test plug-in gets: blocking and listener calls by
 * declared key, the log listener, refusal of an undeclared key, the encrypt and decrypt round
 * trip, the settings' time-limit override, and concurrent blocking calls.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.m.IRPCLogListener;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.m.RPCDoesNotExistInPluginDescriptorsException;
import gov.va.med.hds.cd.m.RPCLogEventObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerSession;

public class CallsTest extends MumpsTestCase {

	public CallsTest(String name) {
		super(name);
	}

	public void testCallsByKeyBlockingAndWithListener() throws Exception {
		start(getRuntime(), TEST_LOGIN).login();
		IMumps mumps = mumps(getRuntime());
		final List logged = new ArrayList();
		mumps.addLogListener(new IRPCLogListener() {
			public void callExecuted(RPCLogEventObject event) {
				// The log holds the full procedure name, so the key USER DEMOS shows as XHDX USER
				// DEMOS.
				logged.add(event.getRequest().getCallName());
			}
		});
		String demographics = mumps.callRPC("USER DEMOS");
		assertTrue(demographics, demographics.indexOf("<lastName>TESTER</lastName>") > 0);

		final List results = new ArrayList();
		// The lock is held from before the call until wait releases it, so the listener's notify
		// cannot come first and be lost.
		synchronized (results) {
			mumps.callRPC("USER DEMOS", new IMumpsListener() {
				public void CallFailed(ICallRequest request, MumpsException exception) {
					answer(exception);
				}

				public void CallSucceeded(ICallRequest request, String result) {
					answer(result);
				}

				private void answer(Object answer) {
					synchronized (results) {
						results.add(answer);
						results.notify();
					}
				}
			});
			// Waits at most 5000 ms; if no answer came, results.get(0) below throws.
			results.wait(5000);
		}
		assertEquals(demographics, results.get(0));
		// One entry for the blocking call and one for the listener call.
		assertEquals("[XHDX USER DEMOS, XHDX USER DEMOS]", logged.toString());

		try {
			mumps.callRPC("NO SUCH KEY");
			fail("an undeclared key was called");
		} catch (RPCDoesNotExistInPluginDescriptorsException expected) {
		}
		assertEquals("secret", mumps.decrypt(mumps.encrypt("secret")));
	}

	/** The settings' time-limit override stands in for a blocking call's own limit. */
	public void testBlockingCallsTimeOutAfterTheOverride() throws Exception {
		// The override is 300 ms and the procedure sleeps 1500 ms, while the call itself asks for
		// 60000 ms.
		start(getRuntime(), TEST_LOGIN + "<rpcTimeoutOverride>300</rpcTimeoutOverride>").login();
		IMumps mumps = mumps(getRuntime());
		MServer.getInstance().register("XHDX USER DEMOS", new IRemoteProcedure() {
			public String call(MServer server, MServerSession session, List params) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
				return "late";
			}
		});
		long started = System.currentTimeMillis();
		try {
			mumps.callRPC("USER DEMOS", 60000);
			fail("a call past the override returned");
		} catch (MumpsException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().indexOf("timed out after 300 millis") > 0);
		}
		// Returning within 1000 ms shows that neither the 60000 ms limit nor the 1500 ms sleep was
		// waited out.
		assertTrue(System.currentTimeMillis() - started < 1000);
	}

	public void testConcurrentBlockingCallsEachGetTheirResult() throws Exception {
		start(getRuntime(), TEST_LOGIN).login();
		final IMumps mumps = mumps(getRuntime());
		final String expected = mumps.callRPC("USER DEMOS");
		final List failures = Collections.synchronizedList(new ArrayList());
		Thread[] threads = new Thread[4];
		// 4 threads of 25 calls each give 100 calls; any wrong result or failure message is
		// collected, so an empty list means each call got the expected answer.
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				public void run() {
					try {
						for (int j = 0; j < 25; j++) {
							String result = mumps.callRPC("USER DEMOS");
							if (!expected.equals(result)) {
								failures.add(result);
							}
						}
					} catch (MumpsException e) {
						failures.add(e.getMessage());
					}
				}
			};
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++) {
			// Each join is bounded at 30000 ms so a hung thread cannot stall the test.
			threads[i].join(30000);
		}
		assertEquals("[]", failures.toString());
	}
}
