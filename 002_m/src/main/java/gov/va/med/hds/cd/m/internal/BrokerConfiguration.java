/*
 * A single shared JAAS Configuration that answers only for BrokerLoginModule. It returns one
 * REQUISITE entry whose options (server, port, runtime, debug flag) are filled in by the package
 * setters.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class BrokerConfiguration extends Configuration {

  /**
   * Created on first use; every later call returns the same object, so options set by one caller
   * are seen by all.
   */
  static public BrokerConfiguration getInstance() {
    if (instance == null) {
      instance = new BrokerConfiguration();
    }
    return instance;
  }

  public AppConfigurationEntry[] getAppConfigurationEntry(String applicationName) {
    // An entry is returned only when the application name equals the login module class's fully
    // qualified name; otherwise the result is null.
    if (BrokerLoginModule.class.getName().equals(applicationName)) {
      AppConfigurationEntry[] result = new AppConfigurationEntry[1];
      result[0] = new AppConfigurationEntry(
        BrokerLoginModule.class.getName(),
        AppConfigurationEntry.LoginModuleControlFlag.REQUISITE,
        options);

      return result;
    }
    return null;
  }

  public void refresh() {
  }

  protected BrokerConfiguration() {
  }

  void setServerName(String serverName) {
    this.options.put("server", serverName);
  }

  void setServerPort(int serverPort) {

    // The port is stored as text, so for example 9200 becomes "9200".
    this.options.put("port", String.valueOf(serverPort));
  }

  void setRuntimeContext(IRuntimeContext runtime) {
    this.options.put("runtime", runtime);
  }

  void setWantDebug(Boolean programmerDebug) {
    // Kept as a Boolean object because the option map holds objects.
    this.options.put("programmerDebug", programmerDebug);
  }

  private static BrokerConfiguration instance = null;
  private HashMap options = new HashMap();

}
