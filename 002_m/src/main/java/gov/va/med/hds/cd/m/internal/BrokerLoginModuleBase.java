package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.DisconnectException;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.security.AuthenticationFailedException;
import gov.va.med.hds.cd.security.DisconnectFailedException;
import gov.va.med.hds.util.ExceptionStackTrace;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

import org.dom4j.DocumentException;
import org.jaxen.JaxenException;

/**
 * This is the base class for broker login modules.
 */
public abstract class BrokerLoginModuleBase extends LoginModuleBase
{
	private static final String USER_DEMOGRAPHICS_RPC_NAME = "USER DEMOS";
	public static final String PROGRAMMER_DEBUG_KEY = "programmerDebug";

	protected boolean wantProgrammerDebug  = false;

	public void initialize(
		Subject subject,
		CallbackHandler callbackHandler,
		Map sharedState,
		Map options
	)
	{
		super.initialize(subject, callbackHandler, sharedState, options);
		// The option, when present, must be a Boolean or the cast throws ClassCastException; when
		// absent the flag keeps its false default.
		Boolean want = (Boolean)options.get(PROGRAMMER_DEBUG_KEY);
		if (want != null) {
			wantProgrammerDebug = want.booleanValue();
		}
	}
	
    /**
     * Authenticates the user by fetching the user demographics and
     * adding the resulting principal to the subject.
     * @return <code>true</code> if authentication succeeded
     * @throws AuthenticationFailedException
     */
    protected boolean authenticate() throws AuthenticationFailedException
    {
        // Each checked failure from fetching or parsing the demographics becomes an
        // AuthenticationFailedException whose message carries the original stack trace. Unchecked
        // exceptions pass through unchanged. The method returns true only once the principal has
        // been added.
        try {
            setupPrincipal();
        } catch(JaxenException e) {
            throw new AuthenticationFailedException(
                "XPath parsing failure\n"
                + ExceptionStackTrace.getStackTrace(e));
        } catch(MumpsException e) {
            throw new AuthenticationFailedException(
                "Call queue problem\n"
                + ExceptionStackTrace.getStackTrace(e));
        } catch(DocumentException e) {
            throw new AuthenticationFailedException(
                "XML Document problem\n"
                + ExceptionStackTrace.getStackTrace(e));
        }
        return true;
    }

    /**
     * This method tells the connection to terminate itself.
     * @throws DisconnectFailedException
     */
    protected void shutdownConnections() throws DisconnectFailedException
    {
		// Does nothing when there is no connection, so repeated calls are harmless. The cast
		// requires the call queue to be a BrokerCallQueue.
		if(mumps != null) {
			try {
			    ((BrokerCallQueue)((Mumps)mumps).getCallQueue()).disconnect();
			} catch(DisconnectException e) {
				throw new DisconnectFailedException(
				     "Disconnect Failure\n"
				     + ExceptionStackTrace.getStackTrace(e));
			}
			// Cleared only after a successful disconnect; when disconnect throws, the reference is
			// kept.
			mumps = null;
		}
    }

    /**
     * Returns the class of principal this login module adds.
     * @return a <code>Class</code> object
     */
    protected Class getPrincipalClass()
    {
        return BrokerMumpsPrincipal.class;
    }

    /**
     * Add a <code>BrokerMumpsPrincipal</code> to the <code>Subject</code> created for this
     * login.
     */
    private void setupPrincipal()
        throws MumpsException, JaxenException, DocumentException
    {
        // The raw result must be XML that BrokerMumpsPrincipal can parse; its parse and XPath
        // errors propagate to authenticate.
        String result = mumps.callRPC(USER_DEMOGRAPHICS_RPC_NAME);
        BrokerMumpsPrincipal principal = new BrokerMumpsPrincipal(result);
        subject.getPrincipals().add(principal);
    }
}
