package gov.va.med.hds.cd.m.internal.broker.jni;

import gov.va.med.hds.util.DisposeException;
import gov.va.med.hds.util.IDisposable;

/**
 * Encapsulates the Connector port driver as a Java class with a JNI wrapper
 * interface and more specific exception handling.
 */
public class Connector implements IDisposable
{
    
    /**
     * initialized is set only if the native initialize returns normally. A constructor that throws
     * therefore never leads dispose to call unInitialize.
     */
    public Connector() throws COMException
    {
        initialize();
        initialized = true;
    }
    
    //throws UnsatisfiedLinkError
    protected native void initialize() throws COMException;
    //throws UnsatisfiedLinkError
    protected native void unInitialize() throws ConnectorNotInitializedException;

    public native void connect( String      clientName,
                                String      serverPort,
                                long        connectTimeLimit,
                                boolean     connectorCollectsCredentials,
                                String      loginStr,
                                boolean     wantDebug ) throws
        ConnectorException,
        COMException,
        GeneralFailureException,
        CouldNotConnectException,
        ConnectorNotInitializedException,
        ConnectorNotConnectedException,
        UserCancelledAuthenticationException;
    
    protected native void disconnect() throws 
        COMException, 
        ConnectorException,
        ConnectorNotInitializedException;

    public native void setContext( String context ) throws
        COMException,
        ConnectorException,
        GeneralFailureException,
        CouldNotSetContextException,
        ConnectorNotInitializedException;
    
    public native String call( String rpcName,
                               String params,
                               long   rpcTimeLimit) throws
        COMException,
        ConnectorException,
        GeneralFailureException,
        ConnectorNotInitializedException;

    
    // Implementation of IDisposable ----
    public void dispose() throws DisposeException
    {
        // After one successful unInitialize the flag blocks a second, so dispose and finalize may
        // both run. If unInitialize throws, the flag stays true.
        if( initialized )
        {
            try
            {
                unInitialize();
            }
            catch(ConnectorNotInitializedException e)
            {
                throw new DisposeException("unInitialize failed", e);
            }
            initialized = false;
        }
    }
    
    public int getConnectionClientId()
    {
        return connectionClientId;
    }
    
    public int getLastRPCCallId()
    {
        return lastRPCCallId;
    }
    
    // Builds the login string with fields separated by the ASCII file
    // separator character.
    public String createLoginStr( String  accessCode,
                                  String  verifyCode,
                                  String  division ) 
    {
        // Layout: two separators, access code, verify code, division, the literal 1, then six
        // separators. For "a", "v", "d" this gives FS FS a FS v FS d FS 1 FS FS FS FS FS FS, which
        // is 11 separators in all. A null argument is appended as the text "null".
        StringBuffer buf = new StringBuffer();
        buf.append( '\u001c' );
        buf.append( '\u001c' );
        buf.append( accessCode );
        buf.append( '\u001c' );
        buf.append( verifyCode );
        buf.append( '\u001c' );
        buf.append( division );
        buf.append( '\u001c' );
        buf.append( 1 );
        buf.append( '\u001c' );
        buf.append( '\u001c' );
        buf.append( '\u001c' );
        buf.append( '\u001c' );
        buf.append( '\u001c' );
        buf.append( '\u001c' );
        
        return buf.toString();
    }
    
    
    /**
     * Releases the native connector when dispose was never called. After an explicit dispose it
     * does nothing, because initialized is false.
     */
    protected void finalize() throws DisposeException
    {
        dispose();
    }


    /**
     * Runs the connect, set context and call tests against an RPC broker.
     *
     * @param args ignored
     */
    public static void main(String[] args)
    {
        Connector conn = null;
        try
        {
            conn = new Connector();
        }
        catch(Exception e)
        {
            System.out.println( e.getMessage() );
            try
            {
                if( conn != null )
                {
                    conn.dispose();
                }
            }
            catch(DisposeException exp)
            {
                System.out.println( exp.getMessage() );
            }
            return;
        }
        
        // The steps run in order. The first exception skips the rest, and the finally block still
        // uninitializes the native side.
        try
        {
            testConnect( conn );
            testSetContext( conn );
            testCall( conn );
            conn.disconnect();
            System.out.println( "ran successfully" );
        }
        catch(Exception e)
        {
            System.out.println( e.getMessage() );
        }
        finally
        {
            try
            {
                conn.unInitialize();
            }
            catch(ConnectorNotInitializedException e)
            {
                System.out.println( e.getMessage() );
            }
        }
    }

    /**
     * This method receives additional results of establishing a
     * connection to the server via the Connector class.
     * @param uniqueClientId a client Id
     */
    private void ReportAdditionalConnectResults( int uniqueClientId )
    {
        // Stores the id later returned by getConnectionClientId.
        connectionClientId = uniqueClientId;
    }

    /**
     * This method receives additional results of calling a remote
     * procedure on the server via the Connector class.
     * @param uniqueRPCId an ID
     */
    private void ReportAdditionalCallResults( int uniqueRPCId )
    {
        // Overwritten on each report, so only the most recent call's id is kept.
        lastRPCCallId = uniqueRPCId;
    }

    /**
     * tests setting the XWB context 
     */
    private static void testSetContext(Connector conn)
        throws COMException, ConnectorException,
               CouldNotSetContextException, GeneralFailureException,
               ConnectorNotInitializedException
    {
       String context = "ORRCM CLIENT";
       conn.setContext(context);
    }
    

    /**
     * tests making a call to RPCB 
     */
    private static void testCall(Connector conn)
       throws COMException, ConnectorException,
              GeneralFailureException, ConnectorNotInitializedException
       {   
          String rpcName = "ORRC PATIENT LIST ALL";
          String params = "";
          int rpcTimeLimit = 300;
          // The int time limit is widened to the long parameter.
          String results = conn.call(rpcName, params, rpcTimeLimit);
          System.out.println("sb.call results = " + results);
       }
    
    
    private static void testConnect( Connector conn ) throws Exception
    {
        String  clientName =                   "Connector Test"; 
        String  serverPort =                   "broker.example:9000";
        int     connectTimeLimit =             0;               
        boolean connectorCollectsCredentials = true;
        boolean wantDebug =                    false;

        String loginStr = "";

        conn.connect
           (
              clientName,
              serverPort,
              connectTimeLimit,
              connectorCollectsCredentials,
              loginStr,
              wantDebug
           );
    }

    // The unique Id for this client.
    private int connectionClientId = 0;
    // The unique RPC id for the most recent call to the server.
    private int lastRPCCallId = 0;


    // Whether the native connector has been initialized.
    boolean initialized = false;
    
    // Loads the C++ port driver.
    static
    {
        // Runs when the class is initialized. If the library cannot be loaded, the
        // UnsatisfiedLinkError propagates unwrapped, and later uses of the class fail with
        // NoClassDefFoundError.
        System.loadLibrary( "ConnectorC++" );
    }
    

}
