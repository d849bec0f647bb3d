/*
 * STAND-IN (not project code): part of the in-process M server stand-in in stubs/mserver.
 * One handler per remote procedure name; handlers are registered in RemoteProcedures.
 */
package mserver;

import java.util.List;

public interface IRemoteProcedure {

	/**
	 * Runs the remote procedure for the signed-on user.
	 * @param server the stand-in server; its data() is the data file's tree, kept across calls
	 * @param session the signed-on user
	 * @param params one entry per parameter: a String (literal), a List (list) or a Map (map)
	 * @return the result text, lines separated by "\n"
	 */
	String call(MServer server, MServerSession session, List params) throws MServerFault;
}
