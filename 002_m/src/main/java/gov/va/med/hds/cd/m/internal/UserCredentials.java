package gov.va.med.hds.cd.m.internal;

/**
 * The access and verify codes a user entered in the sign-on dialog.
 */
public class UserCredentials {

	public UserCredentials(String accessCode, String verifyCode) {
		this.accessCode = accessCode;
		this.verifyCode = verifyCode;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	private final String accessCode;
	private final String verifyCode;
}
