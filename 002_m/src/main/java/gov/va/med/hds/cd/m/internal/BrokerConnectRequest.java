/*
 * Holds everything one broker connection attempt needs: server, port, an optional login and
 * password, a debug flag and a connect time limit. The eight constructors differ only in which of
 * these they set. Any value not set keeps its field default: null login and password, debug false
 * and time limit 120. Nothing else changes the time limit after construction.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IConnectRequest;

/** Parameter object for passing to queue.connect().
*/
class BrokerConnectRequest implements IConnectRequest {

  /**
   * BrokerCallQueue passes this to Broker.setConnectTimeLimit. A debug connection then adds 120
   * more, so a default debug request waits 120 + 120 = 240.
   */
  private static final int DEFAULT_TIME_LIMIT = 120;

  public BrokerConnectRequest(String serverName, int serverPort) {
		setServerName(serverName);
		setServerPort(serverPort);
  }
  
	public BrokerConnectRequest(String serverName, int serverPort, int timeLimit) {
		setServerName(serverName);
		setServerPort(serverPort);
		this.timeLimit = timeLimit;
	}

	public BrokerConnectRequest(String serverName, int serverPort, boolean wantProgrammerDebug) {
		setServerName(serverName);
		setServerPort(serverPort);
		setWantDebug(wantProgrammerDebug);
	}

	public BrokerConnectRequest(String serverName, int serverPort, boolean wantProgrammerDebug, int timeLimit) {
		setServerName(serverName);
		setServerPort(serverPort);
		setWantDebug(wantProgrammerDebug);
		this.timeLimit = timeLimit;
	}

	public BrokerConnectRequest(String serverName, int serverPort, String login, String password) {
		setServerName(serverName);
		setServerPort(serverPort);
  	// If the login is null, BrokerCallQueue leaves the broker's login and password untouched and
  	// the sign-on is not silent.
  	setLogin(login);
  	setPassword(password);
 	}

	public BrokerConnectRequest(String serverName, int serverPort, String login, String password, int timeLimit) {
		setServerName(serverName);
		setServerPort(serverPort);
		setLogin(login);
		setPassword(password);
		this.timeLimit = timeLimit;
	}

  public BrokerConnectRequest(String serverName, int serverPort, String login, String password, boolean wantProgrammerDebug) {
		setServerName(serverName);
		setServerPort(serverPort);
  	setLogin(login);
  	setPassword(password);
  	setWantDebug(wantProgrammerDebug);
 	}

  public BrokerConnectRequest(String serverName, int serverPort, String login, String password, boolean wantProgrammerDebug, int timeLimit) {
		setServerName(serverName);
		setServerPort(serverPort);
  	setLogin(login);
  	setPassword(password);
  	setWantDebug(wantProgrammerDebug);
  	this.timeLimit = timeLimit;
  }

  public void setLogin(String login){
  	this.login = login;
  }
  
  public void setPassword(String password){
  	this.password = password;
  }
  
  public void setServerName(String serverName){
  	this.serverName = serverName;
  }
  
	public String getServerName() {
		return this.serverName;
	}

  public void setServerPort(int serverPort){
  	this.serverPort = serverPort;
  }
  
	public int getServerPort() {
		return this.serverPort;
	}
	
  public String getLogin(){
  	return this.login;
  }
  
  public String getPassword(){
  	return this.password;
  }
  
  public boolean getWantDebug() {
  	return this.wantDebug;
  }
  
  public void setWantDebug(boolean wantDebug) {
  	this.wantDebug = wantDebug;
  }
  
  /**
   * Read-only: the value comes from a constructor or the default.
   */
  public int getTimeLimit() {
    return this.timeLimit;
  }
  
  // ----- fields -----
  private String login = null;
  private String password = null;
	private String serverName = null;
	private int serverPort = 0;
	private boolean wantDebug = false;
	private int timeLimit = DEFAULT_TIME_LIMIT;
	
}
