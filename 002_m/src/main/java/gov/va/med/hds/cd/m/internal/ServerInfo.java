package gov.va.med.hds.cd.m.internal;

/**
 * The server, volume, UCI and port shown at the bottom of the sign-on dialog.
 */
public class ServerInfo {

	public ServerInfo(String server, String volume, String uci, String port) {
		this.server = server;
		this.volume = volume;
		this.uci = uci;
		this.port = port;
	}

	public String getServer() {
		return server;
	}

	public String getVolume() {
		return volume;
	}

	public String getUci() {
		return uci;
	}

	public String getPort() {
		return port;
	}

	private final String server;
	private final String volume;
	private final String uci;
	private final String port;
}
