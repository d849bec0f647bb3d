/*
 * Connects a fresh Mumps object during login. It looks up the m plugin's descriptor and factory
 * instance and has the factory create the Mumps object. It then sends a BrokerConnectRequest with
 * the inherited server, port and debug settings through that object's queue. Every failure except
 * a user cancel is rewrapped as ConnectionFailedException with the stack trace in its message.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.m.MumpsFactoryException;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.PluginNotFoundException;
import gov.va.med.hds.cd.runtime.PluginStartupException;
import gov.va.med.hds.cd.security.ConnectionFailedException;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;
import gov.va.med.hds.util.ExceptionStackTrace;

public class BrokerLoginModule extends BrokerLoginModuleBase {

  /** Overrides base implementation to include instantiating a Mumps object.
   */
  protected void createConnections()
  throws ConnectionFailedException,
    UserCancelledAuthenticationException
  {
    try {
      // Generate a mumps object.  This will have its own queue for mumps requests.
      IPluginDescriptor desc = runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.cd.m");
      IMumpsFactory factory = (IMumpsFactory)runtime.getPluginInstance("gov.va.med.hds.cd.m");
      mumps = factory.create(desc);

    }
    catch (MumpsFactoryException e) {
      throw new ConnectionFailedException(
          "Problem with mumps connection.\n" +
          ExceptionStackTrace.getStackTrace(e));
    }
    catch (PluginStartupException e) {
      throw new ConnectionFailedException(
          "Plugin would not startup.\n" +
          ExceptionStackTrace.getStackTrace(e));
    }
    catch (PluginNotFoundException e) {
      throw new ConnectionFailedException(
          "Plugin was not found.\n" +
          ExceptionStackTrace.getStackTrace(e));
    }

    // The casts expect the factory's driver setting to be broker; with another driver the queue is
    // another class, and the resulting ClassCastException is reported as ConnectionFailedException
    // below.
    try {
      ((BrokerCallQueue)((Mumps)mumps).getCallQueue()).connect(new BrokerConnectRequest(this.serverName, this.serverPort, wantProgrammerDebug));
    }
    catch(UserCancelledAuthenticationException e){
      // A cancelled sign-on stays a cancel, as this method declares.
      throw e;
    }
    catch(Exception e){
      throw new ConnectionFailedException(e.getMessage() +"\n" + ExceptionStackTrace.getStackTrace(e));
    }
  }
}
