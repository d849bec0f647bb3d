/*
 * STAND-IN (not project code): part of the in-process M server stand-in in stubs/mserver.
 * The one place where the stand-in's remote procedure handlers are registered, by the remote
 * procedure's server name. Add one line per handler.
 */
package mserver;

import mserver.procedures.Dashboard;
import mserver.procedures.PerspectiveList;
import mserver.procedures.ConfigurationProcedure;
import mserver.procedures.UserDemographics;
import mserver.procedures.VersionServer;

final class RemoteProcedures {

	private RemoteProcedures() {
	}

	static void registerAll(MServer server) {
		server.register("XHDX VERSRV", new VersionServer());
		server.register("XHDX USER DEMOS", new UserDemographics());
		server.register(Dashboard.SOURCES, new Dashboard(Dashboard.SOURCES));
		server.register(Dashboard.DEFAULT_SOURCE, new Dashboard(Dashboard.DEFAULT_SOURCE));
		server.register(Dashboard.PATIENTS, new Dashboard(Dashboard.PATIENTS));
		server.register(Dashboard.DEFAULT_PATIENTS, new Dashboard(Dashboard.DEFAULT_PATIENTS));
		server.register(Dashboard.PROVIDER_PATIENTS, new Dashboard(Dashboard.PROVIDER_PATIENTS));
		server.register(Dashboard.INQUIRY, new Dashboard(Dashboard.INQUIRY));
		server.register(Dashboard.SENSITIVE, new Dashboard(Dashboard.SENSITIVE));
		server.register(Dashboard.BULLETIN, new Dashboard(Dashboard.BULLETIN));
		server.register(Dashboard.HAS_FLAGS, new Dashboard(Dashboard.HAS_FLAGS));
		server.register(Dashboard.FLAG, new Dashboard(Dashboard.FLAG));
		server.register(Dashboard.RESULTS, new Dashboard(Dashboard.RESULTS));
		server.register(Dashboard.ACKNOWLEDGE, new Dashboard(Dashboard.ACKNOWLEDGE));
		server.register(Dashboard.NOTIFICATIONS, new Dashboard(Dashboard.NOTIFICATIONS));
		server.register(Dashboard.TASKS, new Dashboard(Dashboard.TASKS));
		server.register(Dashboard.TASK_SAVE, new Dashboard(Dashboard.TASK_SAVE));
		server.register("XHDX PERSPECTIVE LIST", new PerspectiveList());
		server.register("XHD CONFIG GET TREE", new ConfigurationProcedure(ConfigurationProcedure.GET_TREE));
		server.register("XHD CONFIG PUT PARAMETER", new ConfigurationProcedure(ConfigurationProcedure.PUT_PARAMETER));
		server.register("XHD CONFIG PUT CATEGORY", new ConfigurationProcedure(ConfigurationProcedure.PUT_CATEGORY));
		server.register("XHD CONFIG DELETE CATEGORY", new ConfigurationProcedure(ConfigurationProcedure.DELETE_CATEGORY));
		server.register("XHD CONFIG ADD PARAMETER", new ConfigurationProcedure(ConfigurationProcedure.ADD_PARAMETER));
		server.register("XHD CONFIG REMOVE PARAMETER", new ConfigurationProcedure(ConfigurationProcedure.REMOVE_PARAMETER));
		server.register("XHD CONFIG DEFINITIONS", new ConfigurationProcedure(ConfigurationProcedure.DEFINITIONS));
	}
}
