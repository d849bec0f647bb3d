package gov.va.med.hds.cd.security;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * The "gov.va.med.hds.cd.security" plug-in: signs the user on to the M server and keeps the
 * Subject that holds him.
 */
public interface ISecurity {

	/** Signs the user on through the driver of the mumpsConnection settings. */
	void login() throws LoginException;

	/** Signs the user off and closes the connection. */
	void logout() throws LoginException;

	Subject getSubject();

	/** The signed-on user, or null before login. */
	IUserInfo getUserInfo();
}
