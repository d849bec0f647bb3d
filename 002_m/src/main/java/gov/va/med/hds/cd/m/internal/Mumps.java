/*
 * Turns RPC keys into server RPC calls. Each call looks the key up in the key-to-name map, wraps
 * the context name, the RPC name, any parameters and an optional time limit in a CallRequest, and
 * hands it to the shared call queue. Calls without a listener return the String from the queue's
 * add. Calls with a listener pass it to the queue's two-argument add and return nothing. A
 * CallQueueException from a call becomes a MumpsException naming the RPC. Log listeners, encrypt
 * and decrypt go straight to the same queue.
 */
package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.CallQueueException;
import gov.va.med.hds.cd.m.CallRequest;
import gov.va.med.hds.cd.m.EncryptException;
import gov.va.med.hds.cd.m.ICallQueue;
import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.m.IOptionContext;
import gov.va.med.hds.cd.m.IRPCLogListener;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.m.RPCDoesNotExistInPluginDescriptorsException;
import gov.va.med.hds.util.ExceptionStackTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * Implementation of the IMumps interface.
 *
 * @see            gov.va.med.hds.cd.m.IMumps
 */
public class Mumps
    implements IMumps
{

    /**
     * Every RPC request, log listener change and encrypt or decrypt call goes through this one
     * queue, so all callers of this object share it.
     */
    private ICallQueue queue;
    /**
     * Only the context's name is used: it is the first argument of every CallRequest built here.
     */
    private IOptionContext context;

    /**
     * Maps RPC keys to RPC names; values are cast to String on lookup, and a missing key or a null
     * value counts as an unknown RPC.
     */
    private Map rpcKeyValues;

    /**
     * The references are stored as given with no checks; the map is first read by the first call
     * or error report.
     */
    public Mumps(ICallQueue queue, IOptionContext context, Map rpcKeyValues)
    {
        this.queue = queue;
        this.context = context;
        this.rpcKeyValues = rpcKeyValues;
    }

    /**
     * Always throws, so a caller's later return is reached only when the queue call succeeded. The
     * message is "RPC <name> failed." followed by the stack trace text of e; the key is looked up
     * again to get the name.
     */
    private void handleError(String rpcKey, Exception e)
        throws MumpsException
    {
        throw new MumpsException("RPC "+lookupRPCName(rpcKey)+" failed.\n"
                                 +ExceptionStackTrace.getStackTrace(e));
    }

    /**
     * For example, a key absent from the map makes get return null and raises the exception with
     * "No RPC for key <key> exists".
     */
    private String lookupRPCName(String key)
        throws RPCDoesNotExistInPluginDescriptorsException
    {
        String result = (String)this.rpcKeyValues.get(key);

        if (result == null)
            throw new RPCDoesNotExistInPluginDescriptorsException("No RPC for key "+key+" exists");

        return result;
    }

    /**
     * Synchronous call with array arguments: the array is copied element by element into a new
     * list, and the queue's String result is returned.
     */
    public String callRPC(String rpcKey, Object[] args)
        throws MumpsException
    {
        String result = null;
        ArrayList params = null;

        // A null array leaves params null, and that null is passed on to CallRequest. An empty
        // array gives an empty list, and {"A", 3} gives the list ["A", 3] in the same order.
        if (args != null)
        {
            params = new ArrayList();
            for (int i = 0; i < args.length; i++)
                params.add(args[i]);
        }

        try
        {
            // Arguments are evaluated left to right, so an unknown key makes lookupRPCName throw
            // before any request is built or queued.
            result = this.queue.add(new CallRequest(this.context.getName(),
                                                    lookupRPCName(rpcKey),
                                                    params));
        }
        catch (CallQueueException e)
        {
            this.handleError(rpcKey, e);
        }

        return result;
    }

    /**
     * The caller's list goes into the CallRequest as is, with no copy made here, so it keeps the
     * caller's order and contents.
     */
    public String callRPC(String rpcKey, List params)
        throws MumpsException
    {
        String result = null;

        try
        {
            result = this.queue.add(new CallRequest(this.context.getName(),
                                                    lookupRPCName(rpcKey),
                                                    params));
        }
        catch (CallQueueException e)
        {
            this.handleError(rpcKey, e);
        }

        return result;
    }

    /**
     * Listener form of the array call: the array is copied the same way, but the request goes to
     * the queue's add together with the listener, and nothing comes back to the caller.
     */
    public void callRPC(String rpcKey, Object[] args, IMumpsListener listener)
        throws MumpsException
    {
        String result = null;
        ArrayList params = null;

        if (args != null)
        {
            params = new ArrayList();
            for (int i = 0; i < args.length; i++)
                params.add(args[i]);
        }

        try
        {
            this.queue.add(new CallRequest(this.context.getName(),
                                           lookupRPCName(rpcKey),
                                           params),
                           listener);
        }
        catch (CallQueueException e)
        {
            this.handleError(rpcKey, e);
        }
    }

    /**
     * Listener form of the list call: the caller's list and the listener go to the queue
     * unchanged.
     */
    public void callRPC(String rpcKey, List params, IMumpsListener listener)
        throws MumpsException
    {
        String result = null;

        try
        {
            this.queue.add(new CallRequest(this.context.getName(),
                                           lookupRPCName(rpcKey),
                                           params),
                           listener);
        }
        catch (CallQueueException e)
        {
            this.handleError(rpcKey, e);
        }
    }

    /**
     * With no parameters, the two-argument CallRequest constructor is used instead of passing a
     * null list.
     */
    public String callRPC(String rpcKey)
        throws MumpsException
    {
        String result = null;

        try
        {
            result = this.queue.add(new CallRequest(this.context.getName(),
                                                    lookupRPCName(rpcKey)));
        }
        catch (CallQueueException e)
        {
            this.handleError(rpcKey, e);
        }

        return result;
    }

    /**
     * Listener form of the call without parameters; the listener goes to the queue's add with the
     * request.
     */
    public void callRPC(String rpcKey, IMumpsListener listener)
        throws MumpsException
    {
        String result = null;

        try
        {
            this.queue.add(new CallRequest(this.context.getName(),
                                           lookupRPCName(rpcKey)),
                            listener);
        }
        catch (CallQueueException e)
        {
            this.handleError(rpcKey, e);
        }
    }

    /**
     * A queue failure is replaced by a MumpsException built without a message, so no RPC name
     * appears here.
     */
    public void addLogListener(IRPCLogListener listener)
        throws MumpsException
    {
        try
        {
            this.queue.addLogListener(listener);
        }
        catch (CallQueueException e)
        {
            throw new MumpsException();
        }
    }

    /**
     * Same mapping as addLogListener: a CallQueueException from the queue becomes a bare
     * MumpsException.
     */
    public void removeLogListener(IRPCLogListener listener)
        throws MumpsException
    {
        try
        {
            this.queue.removeLogListener(listener);
        }
        catch (CallQueueException e)
        {
            throw new MumpsException();
        }
    }

    /**
     * Encryption and decryption are left entirely to the queue; an EncryptException passes through
     * unchanged.
     */
    public String encrypt(String data) throws EncryptException
    {
        return this.queue.encrypt(data);
    }
    public String decrypt(String data) throws EncryptException
    {
        return this.queue.decrypt(data);
    }

    /**
     * Package-private so that code in this package can reach the queue this object submits to.
     */
    ICallQueue getCallQueue()
    {
        return this.queue;
    }

	 /* (non-Javadoc)
    * @see gov.va.med.hds.cd.m.IMumps#callRPC(java.lang.String, int)
    */
	public String callRPC(String rpcKey, int timeLimit) throws MumpsException {
		// Timed form: timeLimit is handed unchanged to CallRequest as its last argument, and the
		// rest matches callRPC(rpcKey).
		String result = null;

			try
			{
				result = this.queue.add(new CallRequest(this.context.getName(),
															 lookupRPCName(rpcKey), timeLimit));
			}
			catch (CallQueueException e)
			{
				this.handleError(rpcKey, e);
			}

			return result;

	}

	/* (non-Javadoc)
    * @see gov.va.med.hds.cd.m.IMumps#callRPC(java.lang.String, java.lang.Object[], int)
    */
	public String callRPC(String rpcKey, Object[] args, int timeLimit)
			 throws MumpsException {
		// Same null-versus-empty handling of args as the untimed array call, with timeLimit added
		// to the request.
		String result = null;
      ArrayList params = null;

      if (args != null)
      {
          params = new ArrayList();
          for (int i = 0; i < args.length; i++)
              params.add(args[i]);
      }

      try
      {
          result = this.queue.add(new CallRequest(this.context.getName(),
                                                  lookupRPCName(rpcKey),
                                                  params, timeLimit));
      }
      catch (CallQueueException e)
      {
          this.handleError(rpcKey, e);
      }
		return result;
	}

	/* (non-Javadoc)
    * @see gov.va.med.hds.cd.m.IMumps#callRPC(java.lang.String, java.util.List, int)
    */
	public String callRPC(String rpcKey, List params, int timeLimit)
			 throws MumpsException {
		String result = null;

      try
      {
          // The list is passed without copying, alongside the time limit.
          result = this.queue.add(new CallRequest(this.context.getName(),
                                                  lookupRPCName(rpcKey),
                                                  params, timeLimit));
      }
      catch (CallQueueException e)
      {
          this.handleError(rpcKey, e);
      }

      return result;
	}

	/* (non-Javadoc)
    * @see gov.va.med.hds.cd.m.IMumps#callRPC(java.lang.String, gov.va.med.hds.cd.m.IMumpsListener, int)
    */
	public void callRPC(String rpcKey, IMumpsListener listener, int timeLimit)
			 throws MumpsException {
		// Listener form with a time limit and no parameters; nothing is returned.
		String result = null;

      try
      {
          this.queue.add(new CallRequest(this.context.getName(),
                                         lookupRPCName(rpcKey), timeLimit),
                          listener);
      }
      catch (CallQueueException e)
      {
          this.handleError(rpcKey, e);
      }

	}

	/* (non-Javadoc)
    * @see gov.va.med.hds.cd.m.IMumps#callRPC(java.lang.String, 
    * java.lang.Object[], gov.va.med.hds.cd.m.IMumpsListener, int)
    */
	public void callRPC(
		String rpcKey,
		Object[] args,
		IMumpsListener listener,
		int timeLimit)
		throws MumpsException {
		// Combines the array copy, the listener handoff and the time limit; an unknown key still
		// throws before the queue is touched.
		String result = null;
      ArrayList params = null;

      if (args != null)
      {
          params = new ArrayList();
          for (int i = 0; i < args.length; i++)
              params.add(args[i]);
      }

      try
      {
          this.queue.add(new CallRequest(this.context.getName(),
                                         lookupRPCName(rpcKey),
                                         params, timeLimit),
                         listener);
      }
      catch (CallQueueException e)
      {
          this.handleError(rpcKey, e);
      }
	}

	/* (non-Javadoc)
    * @see gov.va.med.hds.cd.m.IMumps#callRPC(java.lang.String, 
    * java.util.List, 
    * gov.va.med.hds.cd.m.IMumpsListener, int)
    */
	public void callRPC(
		String rpcKey,
		List params,
		IMumpsListener listener,
		int timeLimit)
		throws MumpsException {
		// List, listener and time limit are all forwarded unchanged to the queue.
		String result = null;

      try
      {
          this.queue.add(new CallRequest(this.context.getName(),
                                         lookupRPCName(rpcKey),
                                         params, timeLimit),
                         listener);
      }
      catch (CallQueueException e)
      {
          this.handleError(rpcKey, e);
      }

	}

}
