/*
 * STAND-IN (not project code): a handler of the in-process M server stand-in (stubs/mserver).
 * XHDX VERSRV: for each option name in the list parameter, one line NAME^VERSION with the
 * version of that option in the data file (NAME^ when the server has no such option).
 */
package mserver.procedures;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerSession;

public class VersionServer implements IRemoteProcedure {

	public String call(MServer server, MServerSession session, List params) {
		Object names = params.isEmpty() ? null : params.get(0);
		Collection list = names instanceof Map ? ((Map) names).values()
			: names instanceof Collection ? (Collection) names : params;
		StringBuffer result = new StringBuffer();
		for (Iterator it = list.iterator(); it.hasNext();) {
			String name = String.valueOf(it.next());
			Element option = MServer.child(MServer.child(server.data(), "options", null, null), "option", "name", name);
			if (result.length() > 0) {
				result.append('\n');
			}
			result.append(name).append('^').append(option == null ? "" : option.getAttribute("version"));
		}
		return result.toString();
	}
}
