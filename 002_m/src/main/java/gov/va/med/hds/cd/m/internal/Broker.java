package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.CallException;
import gov.va.med.hds.cd.m.ConnectException;
import gov.va.med.hds.cd.m.CreateException;
import gov.va.med.hds.cd.m.IBroker;
import gov.va.med.hds.cd.m.SetContextException;
import gov.va.med.hds.cd.m.internal.broker.jni.COMException;
import gov.va.med.hds.cd.m.internal.broker.jni.Connector;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;
import gov.va.med.hds.util.DisposeException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** IBroker implementation. Connects to the Broker Client COM component,
 * and passes calls on to the COM object via the JNI object Connector.  JNI is
 * used to make the COM calls, our object's purpose is to make using JNI & the 
 * COM object easier, to deal with COM exceptions, and conversion between RPC
 * return String format and the Object format.
 */
class Broker implements IBroker 
{

  private static final int PROGRAMMER_DEBUG_CONNECT_TIME_LIMIT_PADDING = 120;
  
  private final static String TRIM_END = "\r\n";
  
  private final static String DEFAULT_CLIENT_NAME = "Broker";
  
  /** Provides a singleton instance, which will always be to the same underlying
   * COM object. */
  public static IBroker getInstance() throws CreateException  {
    // Every call re-runs initialize. An instance whose connector was released by dispose gets a
    // fresh Connector, but it must be connected again before calls work.
    if (instance == null)  {
      instance = new Broker();
    }    
    instance.initialize();
    return instance;
  }
  
	public void setLogin(String login){
		// A non-empty login turns on silent login. A null or empty login turns it off, and connect
		// then opens the interactive authentication window. A later setSilentLogin call overrides
		// this.
		if (login != null && login.length() > 0){
			setSilentLogin(true);
		}
		else {
			setSilentLogin(false);
		}
		this.login = login;
	}
	
	public void setPassword(String password){
		this.password = password;
	}
	
	public void setDivision(String division){
		this.division = division;
	}  
	
	public void setSilentLogin(boolean silentLogin){
		this.silentLogin = silentLogin;
	}

	public void setConnectTimeLimit(int connectTimeLimitInSeconds){
		this.connectTimeLimit = connectTimeLimitInSeconds;
	}
	
	public void setServerName(String serverName){
		this.serverName = serverName;
	}
	
	public void setServerPort(int serverPort){
		this.serverPort = serverPort;
	}
	
	public void connect() throws ConnectException, UserCancelledAuthenticationException {
		// Create the passed string
		String servPort = serverName+":"+String.valueOf(serverPort);
		
		// Create the initial login string.  This is only for silent login.  If not a silent login, the modal authentication window will be opened.
		String loginString = null;
		if(this.silentLogin){
			// The login string is built only for silent login; otherwise null is passed to the
			// connector.
			loginString = connector.createLoginStr(login,password,division);
		}
		
    /* If this is a debug connection, we need to add time to the timeout for programmer interaction.
     */
    long timeLimit = connectTimeLimit;
    if (wantDebug){
      // The time limit is in seconds. For example, a limit of 30 with debug on becomes 150.
      timeLimit += PROGRAMMER_DEBUG_CONNECT_TIME_LIMIT_PADDING;
    }

  	// Connect to the broker
		try {
			// The negated silentLogin flag tells the connector to show its login dialog. A
			// cancellation in the JNI layer is rethrown as the security package's exception.
			connector.connect(this.clientName ,servPort,timeLimit,!silentLogin,loginString,wantDebug);
		} catch (gov.va.med.hds.cd.m.internal.broker.jni.UserCancelledAuthenticationException e) {
			throw new gov.va.med.hds.cd.security.UserCancelledAuthenticationException();
		} catch (Exception e) {
			throw new ConnectException(e);
		}
		// This is reached only when the connector returned normally, so a failed attempt never
		// marks the broker as connected.
		connected = true;
	}
	
	/*
	 * Sets the time limit for remote procedure calls, in milliseconds.
	 */
	public void setRPCTimeLimit(int rpcTimeLimitInMillis) {
	  this.rpcTimeLimit = rpcTimeLimitInMillis;
	}
	
	public void setContext(String context) throws SetContextException {
		try {
			connector.setContext(context);
		} catch (Exception e) {
			throw new SetContextException(e.getMessage(), e);
		}
	}
	
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	
	public boolean getWantDebug() {
		return wantDebug;
	}
	
	public void setWantDebug(boolean wantDebug) {
		this.wantDebug = wantDebug;
	}

	public String call(String rpcName, Collection params) 
    throws CallException 
  {
		// Calls made before a successful connect, or after dispose, fail here and never reach the
		// connector.
		if (!connected){
			throw new CallException("Broker is not connected. Please connect before calling.");
		}
    String result = null;
    try {
    	result = connector.call(rpcName, createParamString(params),rpcTimeLimit);
    } catch (Exception e){
      throw new CallException(e);
    }
    // Exactly one trailing CRLF is removed. For example, "OK\r\n" becomes "OK" and "OK\r\n\r\n"
    // becomes "OK\r\n". A null result passes through unchanged.
    if (result != null && result.endsWith(TRIM_END)){
    	result = result.substring(0,result.length()-TRIM_END.length());
    }
    return result;
  }
	
	public void dispose() 
    throws DisposeException 
  {
		// A second dispose, or the finalizer running after an explicit dispose, does nothing.
		if (initialized) {
		  connector.dispose();
		  connector = null;
		  connected = false;
		  initialized = false;
		}
	}
	
	/**
	 * When we are garbage collected, then we must shut down the connection.
	 */
	protected void finalize() throws DisposeException {
	  dispose();
	}
	
	/**
	 * Protected constructor.  See getInstance(). 
	 */
	protected Broker() throws CreateException {
		initialize();
	}
	
  /**
   * Initialize the object.
   * @throws CreateException
   */
	private void initialize() throws CreateException {
    // A connector is created only when none exists, so repeated getInstance calls keep the same
    // one. The initialized flag tells dispose there is a connector to release.
    if (connector == null) {
      try {
      	connector = new Connector();
      	connected = false;
      } catch (COMException e) {
        throw new CreateException(e);
      }
      initialized = true;
    }
	}
	
  /**
   * Here we convert the parameters into the delimited parameter string
   */
  private String createParamString(Collection params) {
    // if the params is null, let's send back the empty string
    if (params == null) {
      // A null collection and an empty collection both produce the empty string.
      return "";
    }
    // create the string buffer to hold the parameters
    StringBuffer buffer = new StringBuffer();
    Iterator iterator = params.iterator();
    while (iterator.hasNext())
    {
      // read a parameter from the list
      Object item = iterator.next();
      // if it implements the map interface, then we need to convert to a memory map
      if (item instanceof Map) {
      	// Map is tested before Collection, so an object implementing both is encoded with quoted
      	// keys.
      	writeMapToBuffer(buffer, (Map)item);
      } 
      // if it is a collection, then let's convert to a subscripted memory map
      else if (item instanceof Collection) {
        writeCollectionToBuffer(buffer, (Collection)item);
      } 
      // otherwise we treat it as a string value
      else {
        writeValueToBuffer(buffer, item.toString());
      }
      // add a separator between parameters
      buffer.append('\u001d');
    }
  	return buffer.toString();
  }

  /**
   * Here we write a string value to the buffer
   */
  private void writeValueToBuffer(StringBuffer str, String value) {
    // add the type for the string value
    str.append('L');
    str.append('\u001c');
    str.append(value);
  }
  
  /**
   * Here we convert the collection of strings into a memory map
   */
  private void writeCollectionToBuffer(StringBuffer str, Collection collection) {
    // add the type for array of string values
    str.append('M');
    str.append('\u001c');
    // add each item in the array to the buffer
    Iterator it = collection.iterator();
    int subscript = 1;
    while (it.hasNext()) {
      Object o = it.next();
      // add the subscript
      str.append(subscript);
      str.append('\u001e');
      str.append(o.toString());
      str.append('\u001f');
      subscript++;
    }
  }
  
  /**
   * Here we convert a map of strings into a subscripted map string
   */
  private void writeMapToBuffer(StringBuffer str, Map map) {
    // add the type for memory map
    str.append('M');
    str.append('\u001c');
    // add each item in the map to the buffer
    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      Object o = it.next();
      // add the subscript
      str.append("\"" + o.toString() + "\"");
      str.append('\u001e');
      str.append(map.get(o).toString());
      str.append('\u001f');
    }
  }
	 
	private Connector connector = null;
	private boolean initialized = false;
	private String login = null;
	private String password = null;
	private String division = null;
	private String clientName = DEFAULT_CLIENT_NAME;
	private String serverName = null;
	private int serverPort = 0;
	private boolean silentLogin = false;
	private int connectTimeLimit = 0;
	private int rpcTimeLimit = 0;
	
	// Singleton instance of class Broker
	private static Broker instance = null;

  private boolean connected = false;
	private boolean wantDebug = false;
}
