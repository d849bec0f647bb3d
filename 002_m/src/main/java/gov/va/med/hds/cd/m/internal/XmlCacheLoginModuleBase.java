/*
 * Opens, uses and closes a connection to the M server for a login module, through the shared mumps
 * field. createConnections builds mumps with the runtime's plugin factory and then connects its
 * call queue. callAuthenticate turns that queue's user info into a principal on the subject, so it
 * needs createConnections to succeed first. shutdownConnections disconnects the queue and clears
 * mumps. Checked failures are rethrown as connection exceptions whose message carries the cause's
 * stack trace.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.DisconnectException;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.m.MumpsFactoryException;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.PluginNotFoundException;
import gov.va.med.hds.cd.runtime.PluginStartupException;
import gov.va.med.hds.cd.security.ConnectionFailedException;
import gov.va.med.hds.cd.security.DisconnectFailedException;
import gov.va.med.hds.util.ExceptionStackTrace;

abstract class XmlCacheLoginModuleBase extends LoginModuleBase
{

    //
    // The connection time limit for establishing a connection through the
    // Connector.
    //
    private final static int CONNECT_TIME_LIMIT_IN_MILLIS = 2000;


    /**
     * Calling this again is harmless, since mumps is null after a successful disconnect. If
     * disconnect throws, mumps keeps its value, so a later call tries again.
     */
    protected void shutdownConnections() throws DisconnectFailedException
    {
        if ( mumps != null  )
        {    
            try
            {
                ((XmlCacheCallQueue)((Mumps)mumps).getCallQueue()).disconnect();
            }
            catch (DisconnectException e)
            {
                throw new DisconnectFailedException( "Disconnect Failure.\n" +
                                                       ExceptionStackTrace.
                                                       getStackTrace(e) );
            }
            mumps = null;
        }
    }

    protected void createConnections() throws ConnectionFailedException
    {
        try
        {
            // The descriptor and the factory come from the same plugin id. mumps is assigned only
            // when create returns, so a failed lookup leaves it unchanged.
            IPluginDescriptor desc = runtime.getPluginRegistry().
                                     getPluginDescriptor( "gov.va.med.hds.cd.m" );
            IMumpsFactory factory = (IMumpsFactory)
                                    runtime.getPluginInstance( "gov.va.med.hds.cd.m" );
            mumps = factory.create(desc);
        }
        catch (MumpsFactoryException e)
        {
            throw new ConnectionFailedException( "Problem with mumps connection.\n" +
                                                 ExceptionStackTrace.
                                                 getStackTrace(e) );
        }
        catch (PluginStartupException e)
        {
            throw new ConnectionFailedException( "Plugin would not startup.\n" +
                                                 ExceptionStackTrace.
                                                 getStackTrace(e) );
        }
        catch (PluginNotFoundException e)
        {
            throw new ConnectionFailedException( "Plugin was not found.\n" +
                                                 ExceptionStackTrace.
                                                 getStackTrace(e) );
        }

        // The request takes whole seconds: integer division turns 2000 ms into 2, so a limit under
        // 1000 ms would become 0. If this step fails, mumps stays assigned.
        try
        {
            ((XmlCacheCallQueue)((Mumps)mumps).getCallQueue()).connect(new
                    XmlCacheConnectRequest(CONNECT_TIME_LIMIT_IN_MILLIS / 1000));
        }
        catch (Exception e)
        {
            throw new ConnectionFailedException( "Attempt to connect failed.\n" +
                                                 ExceptionStackTrace.
                                                 getStackTrace(e) );
        }
    }

    protected Class getPrincipalClass()
    {
        return XmlCachePrincipal.class;
    }

    /**
     * Neither login nor password is read here. The result is true once the principal is added; a
     * null mumps or a call queue of another type throws instead.
     */
    protected boolean callAuthenticate(String login, String password)
    {
        subject.getPrincipals().add( new XmlCachePrincipal( ( (XmlCacheCallQueue)
                                                              ((Mumps)mumps).
                                                              getCallQueue() ).
                                                              getMumpsUserInfo() ));
        return true;
    }
}
