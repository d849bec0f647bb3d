/*
 * STAND-IN (not project code): a handler of the in-process M server stand-in (stubs/mserver).
 * XHDX USER DEMOS: the signed-on user's demographics as
 * <result><userInfo><uniqueId/><firstName/><lastName/><middleInitial/><title/></userInfo></result>.
 */
package mserver.procedures;

import java.util.List;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerSession;

public class UserDemographics implements IRemoteProcedure {

	public String call(MServer server, MServerSession session, List params) {
		String middle = session.get("middleName");
		return "<result><userInfo>"
			+ element("uniqueId", session.getDuz())
			+ element("firstName", session.get("firstName"))
			+ element("lastName", session.get("lastName"))
			+ element("middleInitial", middle.length() > 0 ? middle.substring(0, 1) : "")
			+ element("title", session.get("title"))
			+ "</userInfo></result>";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + value.replaceAll("&", "&amp;").replaceAll("<", "&lt;") + "</" + name + ">";
	}
}
