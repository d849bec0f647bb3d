/*
 * STAND-IN (not project code): a handler of the in-process M server stand-in (stubs/mserver).
 * XHDX PERSPECTIVE LIST: the ids of the desktop perspectives the server offers, one per line, in
 * the order of the <perspective id=".."/> elements of the data area <prism>.
 */
package mserver.procedures;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerSession;

public class PerspectiveList implements IRemoteProcedure {

	public String call(MServer server, MServerSession session, List params) {
		StringBuffer result = new StringBuffer();
		for (Iterator it = MServer.children(server.dataArea("prism"), "perspective").iterator(); it.hasNext();) {
			if (result.length() > 0) {
				result.append('\n');
			}
			result.append(((Element) it.next()).getAttribute("id"));
		}
		return result.toString();
	}
}
