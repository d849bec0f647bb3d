/*
 * STAND-IN (not project code): part of the in-process M server stand-in in stubs/mserver.
 * A signed-on user of the stand-in server: the <user> element of the data file.
 */
package mserver;

import org.w3c.dom.Element;

public class MServerSession {

	private final Element user;

	MServerSession(Element user) {
		this.user = user;
	}

	/** The user's <user> element (attributes duz, firstName, lastName, ... and <option> children). */
	public Element getUser() {
		return user;
	}

	/** An attribute of the user's element, "" when absent. */
	public String get(String attribute) {
		return user.getAttribute(attribute);
	}

	public String getDuz() {
		return get("duz");
	}

	/** True when the option (context) is allocated to this user. */
	public boolean hasOption(String option) {
		return MServer.child(user, "option", "name", option) != null;
	}
}
