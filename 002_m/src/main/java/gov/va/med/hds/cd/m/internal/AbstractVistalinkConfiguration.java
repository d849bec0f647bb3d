/*
 * A JAAS Configuration base that stores the login options (server address, port as text, runtime
 * context and window frame) under fixed keys in one map.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.awt.Frame;
import java.util.HashMap;

import javax.security.auth.login.Configuration;

abstract class AbstractVistalinkConfiguration extends Configuration {

	public AbstractVistalinkConfiguration() {
	}

	public void refresh(){
	}
	
	protected void setServerName(String serverName) {
	    options.put("gov.va.med.vistalink.security.ServerAddressKey", serverName);
	}
	
	protected void setServerPort(int serverPort) {
	    options.put("gov.va.med.vistalink.security.ServerPortKey", String.valueOf(serverPort));
	}
	
	protected void setRuntimeContext(IRuntimeContext runtime) {
	  options.put("runtime", runtime);
	}
	
	protected void setMainFrame(Frame frame){
		options.put("frame",frame);
	}

	
  /**
   * Shared with subclasses; each setter overwrites its own key, so the last value set wins.
   */
  protected HashMap options = new HashMap();
}
