package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.CallQueueException;
import gov.va.med.hds.cd.m.CallRequestCacheException;
import gov.va.med.hds.cd.m.CallRequestException;
import gov.va.med.hds.cd.m.ConnectException;
import gov.va.med.hds.cd.m.DisconnectException;
import gov.va.med.hds.cd.m.ICallQueue;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IConnectListener;
import gov.va.med.hds.cd.m.IConnectRequest;
import gov.va.med.hds.cd.m.IDisconnectListener;
import gov.va.med.hds.cd.m.IMumpsListener;
import gov.va.med.hds.cd.m.IRPCLogListener;
import gov.va.med.hds.cd.m.MumpsException;
import gov.va.med.hds.cd.m.RPCLogEventObject;
import gov.va.med.hds.cd.m.TimedResult;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;
import gov.va.med.hds.util.ExceptionStackTrace;
import gov.va.med.hds.util.collections.Fifo;
import gov.va.med.hds.util.collections.FifoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Two threads serve the queue. The processor thread runs connects, disconnects and calls one at a
 * time from callFifo. The dispatch thread hands results from resultFifo to listeners in the order
 * the calls completed. Each FIFO holds at most 300 entries.
 */
public abstract class CallQueueBase implements ICallQueue
{
	static final String DEFAULT_RPC_CONTEXT = "XHDXC DESKTOP";
	private static final String CALLQUEUE_PROCESSOR_THREAD_NAME = "CallQueue Processor";
	private static final String CALLQUEUE_DISPATCH_THREAD_NAME = "CallQueue Dispatch";
	private static final int DISCONNECT_TIME_LIMIT = 15000; // 15 seconds


	private MumpsConnectionSettings settings;
	private CallRequestCache callCache = null;

	private boolean connected = false;

	//  One listener and connect is pending at a time.
	private IConnectRequest connectPending = null;
	private IConnectListener connectPendingListener = null;  // callback
	private Exception connectDoneException = null;
	boolean connectTimedOut; // helper field not static but should
							          // be used ONLY by the connect method

	//  Set up max fifo size of 300.
	private static final int MAX_FIFO_ENTRIES = 300;
	Fifo callFifo = null;
	Fifo resultFifo = null;

	//  One listener and disconnect is pending at a time.
	private boolean destroyPending = false;
	private IDisconnectListener destroyPendingListener = null; // callback
	private boolean disconnectDone = false;
	private DisconnectException disconnectDoneException = null;
	boolean disconnectTimedOut; // helper field not static but should
							             // be used ONLY by the disconnect method

	private Thread processorThread; // Reads from callFifo and processes calls
	private Thread dispatchThread; // Reads from resultFifo and dispatches to
								            // listeners.

	private ArrayList logListeners = new ArrayList();

	IRuntimeContext runtime;

	private int rpcTimeLimitOverride = 0;
	private boolean useRpcTimeLimitOverride = false;

	/*
	 * Creates the call cache and starts the processor and dispatch threads.
	 */
	public CallQueueBase(
		IRuntimeContext p_runtime,
		MumpsConnectionSettings p_settings)
		throws CallQueueException
	{
		runtime = p_runtime;
		settings = p_settings;

		try
		{
			// The cache is built before either thread starts, so a recording failure aborts
			// construction with no threads running.
			createCache();  // Need to be sure settings have been set.
		} catch(CallRequestCacheException crce)
		{
			throw new CallQueueException(crce);
		}
		// Both FIFOs exist before either thread starts, so neither thread can meet the other's
		// FIFO unbuilt.
		callFifo = new Fifo(MAX_FIFO_ENTRIES);
		resultFifo = new Fifo(MAX_FIFO_ENTRIES);
		class CallProcessor extends Thread
		{
			public void run()
			{
				try
				{
					// A failed init is only printed; the thread still goes on servicing the FIFO.
					processConnectInit();
				} catch(Throwable e)
				{
					System.out.println(
						ExceptionStackTrace.getStackTrace(e));
				}
				// The loop never ends. An exception in one pass is logged, and the thread then
				// waits for the next notify.
				while(true)
				{
					try
					{
						serviceCallFifo();
					} catch(Throwable e)
					{
						runtime.getLogger(getClass().getName()).error(
							"Servicing call FIFO failed.", e);
					}
					try
					{
						synchronized(this)
						{
							// Woken by notify on this thread object from add, connect and
							// disconnect. Work that came after the last pass is not waited for,
							// since its notify was already given.
							if(connectPending == null && !destroyPending && callFifo.getCount() == 0)
								wait();
						}
					} catch(InterruptedException intExc)
					{
						runtime.getLogger(getClass().getName()).error(
							"CallQueue Processor thread was interrupted.", intExc);
					}
				}
			}
		}
		processorThread = new CallProcessor();
		processorThread.setName(CALLQUEUE_PROCESSOR_THREAD_NAME);
		processorThread.start();

		class DispatchProcessor extends Thread
		{
			public void run()
			{
				while(true)
				{
					try
					{
						serviceResultFifo();
					} catch(Exception e)
					{
						runtime.getLogger(getClass().getName()).error(
							"Failed processing dispatch FIFO.", e);
					}
					try
					{
						synchronized(this)
						{
							if(resultFifo.getCount() == 0)
								wait();
						}
					} catch(InterruptedException intExc)
					{
						runtime.getLogger(getClass().getName()).error(
							"CallQueue Dispatch thread was interrupted.", intExc);
					}
				}
			}
		}
		dispatchThread = new DispatchProcessor();
		dispatchThread.setName(CALLQUEUE_DISPATCH_THREAD_NAME);
		dispatchThread.start();
	}

	/**
	 * Applies to every later blocking add until disabled. A value of 0 makes Object.wait wait with
	 * no time limit.
	 */
	public void enableTimeLimitOverride(int millis) {
		this.useRpcTimeLimitOverride = true;
		this.rpcTimeLimitOverride = millis;
	}

	public void disableTimeLimitOverride() {
		this.useRpcTimeLimitOverride = false;
	}

	/*
	 * Must be implemented by a subclass. At the conclusion of this method, you
	 * should be prepared to accept requests.
	 */
	protected abstract void processConnectInit()
		throws CallQueueProcessConnectInitException;

	/* Must be implemented by subclass */
	protected abstract String processRequest(ICallRequest callRequest) throws Exception;

	/* Must be implemented by subclass */
	protected abstract void processConnect(IConnectRequest connectRequest)
		throws ConnectException, UserCancelledAuthenticationException;

	/* Must be implemented by subclass */
	protected abstract void processDisconnect() throws Exception;

	/*
	 * Each add call adds a new entry to the call FIFO and then returns.
	 */
	public synchronized void add(
		ICallRequest callRequest,
		IMumpsListener listener)
		throws CallQueueException
	{
		// Calls are accepted only after a connect has completed on the processor thread.
		if(!connected)
		{
			throw new CallQueueException(
				"CallQueue must be connected by security before adds can be accomplished.");
		}
		try
		{
			// A FifoException from the bounded FIFO is rethrown as CallQueueException.
			callFifo.add(new FifoRequestEntry(callRequest, listener));
			synchronized(processorThread)
			{
				processorThread.notify();
			}
		} catch(FifoException fifoExc)
		{
			throw new CallQueueException(fifoExc);
		}
	}

	/**
	 * This version of add assumes that the caller wants to block until it gets
	 * a result of some sort from this call request. If the result stream times
	 * out, the <code>CallQueueException</code> will be thrown with a descriptive
	 * message. If some other exception asynchronously shows up (such as a <code>MumpsException</code>),
	 * that exception will be thrown as well. If everything goes smoothly, a
	 * <code>String</code> will be returned.
	 * @param request <code>ICallRequest</code> to be performed.
	 * @return the <code>String</code> result for this call request
	 * @throws CallQueueException
	 * @throws MumpsException
	 */
	public synchronized String add(ICallRequest request)
		throws MumpsException
	{
		// callTimedOut starts true and only a listener callback clears it, so reaching the check
		// without a callback means the wait expired. wait releases this monitor, which lets the
		// callback on the dispatch thread enter it and notify. Other blocking adds (and connects)
		// may wait on this monitor meanwhile, so each keeps its outcome in its own listener and
		// waits on until that outcome is set or its time is up.
		class BlockingCall implements IMumpsListener
		{
			MumpsException callDoneException = null;
			String callDoneResult = null;
			boolean callTimedOut = true;
			public void CallFailed(ICallRequest request, MumpsException exception)
			{
				synchronized(CallQueueBase.this)
				{
					callDoneException = exception;
					callTimedOut = false;
					CallQueueBase.this.notifyAll();
				}
			}
			public void CallSucceeded(ICallRequest request, String result)
			{
				synchronized(CallQueueBase.this)
				{
					callDoneResult = result;
					callTimedOut = false;
					CallQueueBase.this.notifyAll();
				}
			}
		}
		BlockingCall call = new BlockingCall();
		this.add(request, call);
		// The time limit is in milliseconds; 0 waits with no limit.
		long limit = this.useRpcTimeLimitOverride ? this.rpcTimeLimitOverride : request.getCallTimeLimit();
		long deadline = System.currentTimeMillis() + limit;
		try
		{
			while (call.callTimedOut && (limit == 0 || System.currentTimeMillis() < deadline))
			{
				this.wait(limit == 0 ? 0 : Math.max(1, deadline - System.currentTimeMillis()));
			}
		}
		catch (InterruptedException intExc)
		{
			throw new CallQueueException(intExc);
		}
		if (call.callTimedOut)
		{
			throw new CallQueueException("Call "
				+ request.getCallName() + " timed out after "
				+ limit + " millis.");
		}
		if (call.callDoneException != null)
		{
			throw call.callDoneException;
		}
		return call.callDoneResult;
	}

	public void addLogListener(IRPCLogListener listener) throws CallQueueException
	{
		logListeners.add(listener);
	}

	public void removeLogListener(IRPCLogListener listener) throws CallQueueException
	{
		logListeners.remove(listener);
	}

	final void serviceResultFifo() throws FifoException
	{
		while(resultFifo.getCount() > 0)
		{
			// Log listeners see each result before the entry's own listener is called by dispatch.
			FifoResultEntry result = (FifoResultEntry)resultFifo.pop();
			notifyListeners(result);
			result.dispatch();
		}
	}

	/**
	 * Pass a <code>RPCLogEventObject</code> on to all
	 * registered <code>IRPCLogListener</code>s.
	 * @param result <code>FifoResultEntry</code> containing the
	 * request and the result
	 */
	private void notifyListeners(FifoResultEntry result)
		throws FifoException
	{
		// No event, and no copy of the request, is built when no log listener is registered.
		if(logListeners.size() > 0)
		{
			RPCLogEventObject data;
			try
			{
				// Each event carries a copy of the request. A copy failure is rethrown as
				// FifoException.
				data = new RPCLogEventObject(this, result.request.copy(),
					result.result, result.exception);
			} catch(CallRequestException e)
			{
				throw new FifoException(e);
			}
			for(int i = 0; i < logListeners.size(); ++i)
			{
				((IRPCLogListener)logListeners.get(i)).callExecuted(data);
			}
		}
	}

	/*
	 * Note that this should be the only place that we use the top (pop) value
	 * from the fifo. Direct listener callbacks should only occur from here to
	 * preserve ordering and synchronization. All callengines conceivably obtain
	 * data from the fifo through here. The fifo is out on the side only so that
	 * we don't miss loading up the fifo!
	 */
	final void serviceCallFifo() throws Exception
	{
		// A pending disconnect is handled first, then a pending connect, then ordinary calls. Only
		// one call runs per pass, so a connect or disconnect that arrives mid-drain takes effect
		// before the next call.
		while((connectPending != null || destroyPending || callFifo.getCount() > 0))
		{
			if(destroyPending)
			{
				processDestroyPending();
				continue;
			}
			else if(connectPending != null)
			{
				processConnectPending();
				continue;
			} else {
				processFifo();
            }
		}
	}

	private void processFifo() throws Exception
	{
		/*
		 * Only the processor thread calls this, through serviceCallFifo.
		 */
		TimedResult timedResult;
		String result = null;
		FifoRequestEntry request = null;
		try
		{
			request = (FifoRequestEntry)callFifo.pop();
			// The elapsed time covers processRequest only and is stored with the result.
			long startTime = System.currentTimeMillis();
			result = processRequest(request.request);
			long elapsedTime = System.currentTimeMillis() - startTime;
			timedResult = new TimedResult(result, elapsedTime);
			// Only successful results are recorded. A cache failure here sends the call down the
			// failure path even though the request ran.
			addToCache(request.request, timedResult);
			resultFifo.add(new FifoResultEntry(request.request, request.listener,
				timedResult, null));
		} catch(Throwable e)
		{
			resultFifo.add(new FifoResultEntry(request.request, request.listener,
				null, new CallQueueException(
				"Call Failed \"" + request.request.getCallName() + "\"",
				e)));
		}
		// The dispatch thread is woken once per processed call.
		synchronized(dispatchThread)
		{
			dispatchThread.notify();
		}
	}

	/**
	 * Processes the pending connect request, then rejects all calls still
	 * waiting in the call fifo.
	 */
	private void processConnectPending() throws FifoException
	{
		boolean failed = true;
		try
		{
			// ConnectException and UserCancelledAuthenticationException are handed to the listener
			// as they are; runtime exceptions and Errors (e.g. a missing native library) go to it
			// wrapped in a ConnectException.
			processConnect(connectPending);
			failed = false;
		} catch(ConnectException cExc)
		{
			connectPendingListener.ConnectFailed(connectPending, cExc);
		} catch(UserCancelledAuthenticationException uce)
		{
			connectPendingListener.ConnectFailed(connectPending, uce);
		} catch(RuntimeException | Error error)
		{
			connectPendingListener.ConnectFailed(connectPending, new ConnectException(error));
		}

		/*
		 * Clean up call fifo
		 */
		while(callFifo.getCount() > 0)
		{
			FifoRequestEntry request = null;
			request = (FifoRequestEntry)callFifo.pop();
			if(request.listener != null)
			{
				request.listener
					.CallFailed(
						request.request,
						new CallQueueException(
							"New Connection is being established. Call request rejected."));
			}
		}
		// A failed connect was told to its listener above and leaves the queue unconnected.
		if(connectPendingListener != null && !failed)
		{
			connected = true;
			connectPendingListener.ConnectSucceeded(connectPending);
		}
		// Cleared last; while it is set, serviceCallFifo keeps choosing the connect branch.
		connectPending = null;
		connectPendingListener = null;
	}

	private void processDestroyPending() throws FifoException,
		DisconnectException
	{
		FifoRequestEntry request;
		// 1. Clean up call fifo
		while(callFifo.getCount() > 0)
		{
			request = (FifoRequestEntry)callFifo.pop();
			if(request.listener != null)
			{
				request.listener
					.CallFailed(
						request.request,
						new CallQueueException(
							"Connection is being destroyed. Call request rejected."));
			}
		}

		// 2. Shut down pending connect
		if(connectPending != null)
		{
			if(connectPendingListener != null)
			{
				connectPendingListener
					.ConnectFailed(
						connectPending,
						new ConnectException(
							"Connection is being destroyed. This connect request has been cancelled."));
			}
			connectPending = null;
			connectPendingListener = null;
		}
		// 3. Shutdown
		boolean failed = true;
		try
		{
			this.processDisconnect();
			failed = false;
		} catch(Exception mumpsException)
		{
			if(destroyPendingListener != null)
				destroyPendingListener.DisconnectFailed(new DisconnectException(
					mumpsException));
		}

		// A failed disconnect was told to its listener above and leaves the queue connected.
		if(destroyPendingListener != null && !failed)
		{
			connected = false;
			destroyPendingListener.DisconnectSucceeded();
		}
		destroyPendingListener = null;
		// Cleared last; while it is true, serviceCallFifo keeps choosing this branch.
		destroyPending = false;
	}

	synchronized void disconnect(IDisconnectListener disconnectListener)
		throws DisconnectException
	{
		// This only flags the request; the processor thread performs the disconnect. A cache write
		// failure throws after the flag is set but before the processor is woken.
		destroyPending = true;
		destroyPendingListener = disconnectListener;

		// Write out the recorded call cache
		try
		{
			destroyCache();
		} catch(CallRequestCacheException cacheException)
		{
			throw new DisconnectException(cacheException);
		}
		synchronized(processorThread)
		{
			processorThread.notify();
		}
	}

	synchronized void disconnect() throws DisconnectException
	{
		disconnectDone = false;
		disconnectDoneException = null;
		// Same handshake as the blocking add, with a fixed limit of 15000 ms.
		disconnectTimedOut = true;
		this.disconnect(new IDisconnectListener()
		{
			public synchronized void DisconnectFailed(DisconnectException exception)
			{
				disconnectDone = true;
				disconnectDoneException = exception;
				disconnectTimedOut = false;
				synchronized(CallQueueBase.this)
				{
					CallQueueBase.this.notifyAll();
				}
			}
			public synchronized void DisconnectSucceeded()
			{
				disconnectDone = true;
				disconnectTimedOut = false;
				synchronized(CallQueueBase.this)
				{
					CallQueueBase.this.notifyAll();
				}
			}
		});
		try
		{
			long deadline = System.currentTimeMillis() + DISCONNECT_TIME_LIMIT;
			while (disconnectTimedOut && System.currentTimeMillis() < deadline)
			{
				this.wait(Math.max(1, deadline - System.currentTimeMillis()));
			}
		}
		catch (InterruptedException interruptedException)
		{
			throw new DisconnectException(interruptedException);
		}
		if (disconnectTimedOut)
		{
			throw new DisconnectException("Disconnect timed out after "
				+ DISCONNECT_TIME_LIMIT + " milliseconds.");
		}
		if (disconnectDoneException != null)
		{
			throw disconnectDoneException;
		}
	}

	protected synchronized void connect(
		IConnectRequest connectRequest,
		IConnectListener connectListener)
	{
		connectPending = connectRequest;
		connectPendingListener = connectListener;
		synchronized(processorThread)
		{
			processorThread.notify();
		}
	}

	protected synchronized void connect(IConnectRequest connectRequest)
		throws Exception
	{
		connectTimedOut = true;
		connectDoneException = null;
		this.connect(connectRequest, new IConnectListener()
		{
			public synchronized void ConnectFailed(IConnectRequest theRequest, Exception exception)
			{
				connectDoneException = exception;
				connectTimedOut = false;
				synchronized(CallQueueBase.this)
				{
					CallQueueBase.this.notifyAll();
				}
			}
			public synchronized void ConnectSucceeded(IConnectRequest theRequest)
			{
				connectTimedOut = false;
				synchronized(CallQueueBase.this)
				{
					CallQueueBase.this.notifyAll();
				}
			}
		});
		try
		{
			// The connect time limit is taken as seconds: 30 gives wait(30000). A limit of 0 waits
			// with no limit.
			long limit = connectRequest.getTimeLimit() * 1000L;
			long deadline = System.currentTimeMillis() + limit;
			while (connectTimedOut && (limit == 0 || System.currentTimeMillis() < deadline))
			{
				this.wait(limit == 0 ? 0 : Math.max(1, deadline - System.currentTimeMillis()));
			}
		}
		catch (InterruptedException interruptedException)
		{
			throw new ConnectException(interruptedException);
		}
		if (connectTimedOut)
		{
			throw new ConnectException("Connection timed out after "
				+ connectRequest.getTimeLimit() + " milliseconds.");
		}
		if (connectDoneException != null)
		{
			throw connectDoneException;
		}
	}

	private void destroyCache() throws CallRequestCacheException
	{
		if(callCache != null)
		{
			File file = new File(settings.getRecordFileName());
			FileOutputStream out = null;
			try
			{
				// Overwrites the recording file with the whole cache, including any entries loaded
				// at startup in append mode.
				out = new FileOutputStream(file);// append=false
			} catch (Exception e)
			{
		        throw new CallRequestCacheException(e);
			}
			callCache.write(out);
			try
			{
				out.flush();
				out.close();
			} catch(IOException e)
			{
		        throw new CallRequestCacheException(e);
			}
			// Kept after writing, so calls made after a reconnect are recorded too and the next
			// disconnect writes them with the rest.
		}
	}

	private void createCache() throws CallRequestCacheException
	{
		if(settings.isRecord())
		{
			callCache = new CallRequestCache(runtime);
			// If we are wanting to add to the cache, load in the cache.
			// If not, just create a new, empty cache. It defaults just fine.
			if(settings.isRecordAppend())
			{
				File file = new File(settings.getRecordFileName());
				FileInputStream input;
				try
				{
					// In append mode the file must already exist; a missing file aborts
					// construction of the queue.
					input = new FileInputStream(file);
				} catch(FileNotFoundException e)
				{
					throw new CallRequestCacheException(e);
				}
				callCache.load(input);
			}
        }
	}

	private void addToCache(ICallRequest request, TimedResult result)
		throws CallRequestCacheException
	{
        if(settings.isRecord())
        {
			// The first result recorded for a request is kept; later results for the same request
			// are not stored.
			if(!callCache.contains(request))
			{
				callCache.add(request, result);
			}
		}
	}
}
