/*
 * STAND-IN (not project code): part of the in-process M server stand-in in stubs/mserver.
 * The one place where the stand-in's remote procedure handlers are registered, by the remote
 * procedure's server name. Add one line per handler.
 */
package mserver;

import mserver.procedures.UserDemographics;
import mserver.procedures.VersionServer;

final class RemoteProcedures {

	private RemoteProcedures() {
	}

	static void registerAll(MServer server) {
		server.register("XHDX VERSRV", new VersionServer());
		server.register("XHDX USER DEMOS", new UserDemographics());
	}
}
