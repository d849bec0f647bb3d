package gov.va.med.hds.cd.m.internal;

import gov.va.med.crypto.VistaKernelHash;
import gov.va.med.exception.FoundationsException;
import gov.va.med.hds.cd.m.CallQueueException;
import gov.va.med.hds.cd.m.EncryptException;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IConnectRequest;
import gov.va.med.hds.cd.m.SetContextException;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnection;
import gov.va.med.vistalink.adapter.record.VistaLinkFaultException;
import gov.va.med.vistalink.rpc.RpcRequest;
import gov.va.med.vistalink.rpc.RpcRequestFactory;
import gov.va.med.vistalink.rpc.RpcResponse;
import gov.va.med.vistalink.security.VistaKernelPrincipalImpl;

/**
 * This is an implementation of a call queue to the Vistalink api.
 *
 */
public class VistalinkCallQueue extends CallQueueBase {
		
	/**
	 * Create a new VistalinkCallQueue.
	 * @param settings - contains connection information
	 * @param runtime - framework API's
	 * @throws CallQueueException if anything goes wrong while creating the queue.
	 */
	public VistalinkCallQueue(IRuntimeContext runtime, MumpsConnectionSettings settings) 
		throws CallQueueException {
		super(runtime, settings);		
	}

	/**
	 * Decrypt using Vistalinks api.
	 * @param encryptedData - the encrypted data to decrypt
	 * @return the decrypted data
	 */
	public String decrypt(String encryptedData){
		return VistaKernelHash.decrypt(encryptedData);
	}

	/** 
	 * Encrypt using VistaLinks API.
	 * @param clearData - the data to encrypt
	 * @return the encrypted data.
	 * @throws EncryptException if anything goes wrong.
	 */
	public String encrypt(String clearData) throws EncryptException {
		try {
			return VistaKernelHash.encrypt(clearData, false);
		} catch (FoundationsException e) {
			throw new EncryptException(e);
		}
	}

	/**
	 * @see gov.va.med.hds.cd.m.internal.CallQueueBase#processConnectInit()
	 */
	protected void processConnectInit() {
		// Intentionally left blank
	}

	/**
	 * @see gov.va.med.hds.cd.m.internal.CallQueueBase#processRequest(gov.va.med.hds.cd.m.ICallRequest)
	 */
	protected String processRequest(ICallRequest request) throws Exception {
		
		RpcResponse rpcResponse;
		String result = null;
		
		RpcRequest vistaRequest = null;
		// Must run before the request is built, because the request uses lastContext.
		setContext( request.getContext() );
		vistaRequest = RpcRequestFactory.getRpcRequest( lastContext, request.getCallName() );
	    // The time limit is in milliseconds but the RPC timeout is in seconds. For example, 90000
	    // gives 90, and anything under 1000 gives 0.
	    vistaRequest.setRpcClientTimeOut( request.getCallTimeLimit() / 1000 );
		
		// Parameters are set only when the request supplies them.
		if (request.getParams() != null) {
			vistaRequest.setParams(request.getParams());
		}
		
		try 
		{
			// Both fault types are rethrown unchanged to the caller.
			rpcResponse = connection.executeRPC(vistaRequest);
		}
		catch (VistaLinkFaultException e) {
			throw e;
		}
		catch (FoundationsException e) {
			throw e;
		}
			
		result = rpcResponse.getResults();
		
		return result;
	}

	/**
	 * This will connect and make the connection member a valid VistaLinkConnection
	 * instance.
	 * @param connectRequest a Vistalink principal with a timeout.
	 */
	protected void processConnect(IConnectRequest connectRequest) throws SetContextException 
	{
		principal = (VistaKernelPrincipalImpl) ((VistalinkConnectRequest) connectRequest).getPrincipal();		
		connection = principal.getAuthenticatedConnection();
		// 300000 ms is 5 minutes.
		connection.setTimeOut( 300000 ); // 5 min
		// Every new connection starts in the desktop context.
		setContext( "XHDXC DESKTOP" );
	}

	/**
	 * @see gov.va.med.hds.cd.m.internal.CallQueueBase#processDisconnect()
	 */
	protected void processDisconnect() {
		// Only the connection is dropped; the principal and last context are kept.
		connection = null;
	}
	
    // Remembers the context to use for requests; an empty context means the desktop context.
    private void setContext( String context ) 
    {
    	// An empty context falls back to the desktop context.
    	if ( context.equals( "" ) ) {
    		context = "XHDXC DESKTOP";
    	}
    	    	
    	if ( !lastContext.equals( context ) )
    	{
    		lastContext = context;
    	}
    }

	private VistaLinkConnection connection;
	private VistaKernelPrincipalImpl principal;
	private String lastContext = "";
}
