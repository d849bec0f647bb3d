/*
 * Runs call requests over the shared Broker object, with passwords encrypted and decrypted by
 * VistaKernelHash. The queue overrides three hooks. processConnect copies a BrokerConnectRequest
 * onto the broker and connects. processRequest applies each request's time limit and context
 * before calling. processDisconnect disposes the broker. The lastContext field is shared by these
 * hooks so that a context is sent only when it changes.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.crypto.VistaKernelHash;
import gov.va.med.exception.FoundationsException;
import gov.va.med.hds.cd.m.CallQueueException;
import gov.va.med.hds.cd.m.ConnectException;
import gov.va.med.hds.cd.m.CreateException;
import gov.va.med.hds.cd.m.EncryptException;
import gov.va.med.hds.cd.m.IBroker;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IConnectRequest;
import gov.va.med.hds.cd.m.SetContextException;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;

/** An ICallRequest queueing object using M.
 * Works with XHDXC.
 */
public class BrokerCallQueue extends CallQueueBase {
	
	private static final String BROKER_CALL_QUEUE_CLIENT_NAME = "BrokerCallQueue";

  /** Typical constructor.  Expects MumpsConnectionSettings.
   */
  public BrokerCallQueue(IRuntimeContext runtime, MumpsConnectionSettings settings)
    throws CallQueueException 
  {
    super(runtime, settings);
  }
	  
  public String decrypt(String encryptedPassword) {
      return VistaKernelHash.decrypt(encryptedPassword);
  }
  
  /**
   * A FoundationsException from hashing is rewrapped as EncryptException, which is the only
   * checked failure callers see.
   */
  public String encrypt(String unencryptedPassword) 
    throws EncryptException {
    try {
      return VistaKernelHash.encrypt(unencryptedPassword,false);
    } catch (FoundationsException e){
      throw new EncryptException(e);
    }
  } 

	protected void processConnectInit() throws CallQueueProcessConnectInitException {
		try {
			// getInstance hands back the one static Broker and builds its connector if it has
			// none; any failure becomes CallQueueProcessConnectInitException.
			this.broker = Broker.getInstance();
		} catch (Exception e){
			throw new CallQueueProcessConnectInitException(e);
		}
	}
	
	
	protected String processRequest(ICallRequest request) throws Exception {
		// Set on every request, because the singleton broker keeps the last limit it was given.
		this.broker.setRPCTimeLimit(request.getCallTimeLimit());
		setContext(request.getContext());

		String result = this.broker.call(request.getCallName(),request.getParams());
		
		// A null result becomes the empty string, so callers of this hook never receive null.
		if (result == null)
			result = "";
		
		return result;
	}
	
	protected void processConnect(IConnectRequest connectRequest) throws ConnectException, UserCancelledAuthenticationException {
		// Any other IConnectRequest type fails here with ClassCastException.
		BrokerConnectRequest request = (BrokerConnectRequest)connectRequest;

		// Make sure we have a broker object
  	if (broker == null)
  		try {
  			broker = Broker.getInstance();
  		} catch (CreateException e){
  			throw new ConnectException(e);
  		}

  	// Set the login information if appropriate.
  	if (request.getLogin() != null){
    	// Only done when a login is given; a non-empty login also turns on silent login inside
    	// Broker.
    	this.broker.setLogin(request.getLogin());
    	this.broker.setPassword(request.getPassword());
  	}
  
    this.broker.setClientName(BROKER_CALL_QUEUE_CLIENT_NAME);

    // Set Server name & port
		this.broker.setServerName(request.getServerName());
		this.broker.setServerPort(request.getServerPort());
  	
  	// Set the want debug flag
  	this.broker.setWantDebug(request.getWantDebug());
  	
  	// Set the time limit for connect
  	this.broker.setConnectTimeLimit(connectRequest.getTimeLimit());
  	
  	// Try to connect
  	this.broker.connect();

		// Set the default context after connecting.
    setContext("XHDXC DESKTOP");
	}
	
	protected void processDisconnect() throws Exception {
    if (broker != null){
    	broker.dispose();
    	broker = null;
    	// Cleared so that after a reconnect the first request sends its context again instead of
    	// assuming the old one.
    	lastContext = "";
    }
	}
	
  // ----- private methods -----

	private void setContext(String context) throws SetContextException {
    // An empty context falls back to the default context that is set after connecting.
    if (context.equals("")) context = "XHDXC DESKTOP";
    // For example, two requests in a row with context "A" send setContext once; a third with "B"
    // sends it again.
    if (!lastContext.equals(context)){
      broker.setContext(context);
      lastContext = context;
    }
  }
	
  // ----- fields -----
  private String lastContext = "";
  
  private IBroker broker = null;

}
