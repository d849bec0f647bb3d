/*
 * Tests sign-on through the test login: success and sign-off, refusal of wrong codes, cancellation
 * when no access code is given, a user lacking the desktop option, and a plug-in needing a newer
 * option context than the server has.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.cd.security.OptionValidationException;
import gov.va.med.hds.cd.security.TooManyInvalidLoginAttemptsException;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;

import java.util.Map;

public class LoginTest extends MumpsTestCase {

	public LoginTest(String name) {
		super(name);
	}

	public void testLoginSignsOnTheUserAndLogoutSignsOff() throws Exception {
		ISecurity security = start(getRuntime(), TEST_LOGIN);
		security.login();
		assertEquals("TESTER", security.getUserInfo().getLastName());
		security.logout();
		// logout swaps in an empty Subject, so no IUserInfo principal remains.
		assertNull(security.getUserInfo());
	}

	public void testWrongCodesCancelAndMissingOptionAreRefused() throws Exception {
		ISecurity security = start(getRuntime(), TEST_LOGIN);
		// The test codes live in a shared mutable map; the originals are saved here and put back
		// in finally so later tests still sign on.
		Map options = IntegrationTestVistalinkConfiguration.getInstance().options;
		Object access = options.get("ACCESS_CODE_KEY");
		Object verify = options.get("VERIFY_CODE_KEY");
		try {
			options.put("ACCESS_CODE_KEY", "WRONG");
			try {
				security.login();
				fail("wrong codes signed on");
			} catch (TooManyInvalidLoginAttemptsException expected) {
			}
			// A null access code is taken as a cancelled sign-on.
			options.put("ACCESS_CODE_KEY", null);
			try {
				security.login();
				fail("a cancelled sign-on went on");
			} catch (UserCancelledAuthenticationException expected) {
			}
			options.put("ACCESS_CODE_KEY", "NOOPT123");
			options.put("VERIFY_CODE_KEY", "NOOPT123!!");
			try {
				security.login();
				fail("a user without the desktop option signed on");
			} catch (OptionValidationException expected) {
				// The refusal message must start with the user's name as the server holds it.
				assertTrue(expected.getMessage(), expected.getMessage().startsWith("User NOOPTION,CASEY"));
			}
			// No failed attempt may leave a user in the Subject.
			assertNull(security.getUserInfo());
		} finally {
			options.put("ACCESS_CODE_KEY", access);
			options.put("VERIFY_CODE_KEY", verify);
		}
	}

	public void testOptionContextNewerThanTheServersIsRefused() throws Exception {
		// The extra plug-in needs XHDXC DESKTOP 2.0 with the default greaterOrEqual match, so
		// login must fail and name test.newer.
		ISecurity security = start(getRuntime(), TEST_LOGIN, "<plugin id=\"test.newer\" name=\"Newer\" version=\"1.0.0\">"
			+ "<prerequisites><requires plugin=\"gov.va.med.hds.cd.m\" version=\"1.0.0\"/></prerequisites><extensions>"
			+ "<extension extends=\"gov.va.med.hds.cd.m.optionContext\">"
			+ "<optionContext name=\"XHDXC DESKTOP\" version=\"2.0\"/></extension></extensions></plugin>");
		try {
			security.login();
			fail("a plug-in needing a newer option signed on");
		} catch (InvalidContextException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().indexOf("test.newer") >= 0);
		}
	}
}
