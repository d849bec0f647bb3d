package gov.va.med.hds.cd.m.internal;

import gov.va.med.crypto.VistaKernelHash;
import gov.va.med.exception.FoundationsException;
import gov.va.med.hds.cd.m.CallDoesNotExistInCacheException;
import gov.va.med.hds.cd.m.CallQueueConfigException;
import gov.va.med.hds.cd.m.CallQueueException;
import gov.va.med.hds.cd.m.CallRequestCacheException;
import gov.va.med.hds.cd.m.EncryptException;
import gov.va.med.hds.cd.m.ICallRequest;
import gov.va.med.hds.cd.m.IConnectRequest;
import gov.va.med.hds.cd.m.IMumpsUserInfo;
import gov.va.med.hds.cd.m.TimedResult;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * <p>
 * A mockup CallQueue that answers calls from cached xml responses
 * loaded from resources.
 * </p>
 * 
 *
 */
public class XmlCacheCallQueue extends CallQueueBase
{
	
	/**
	 * The script parsing element for the cacheParams node. 
	 */
	public static final String CACHE_PARAMS_ELEMENT_NAME = "cacheParams";
	
	/**
	 * The script parsing element for the resourceName node - this maps out to the externalized script to use for this call queue.
	 */
	public static final String RESOURCE_NAME_ELEMENT_NAME = "resourceName";

	/**
	 * The script parsing element for the waitOnCallTimes node, which indicates if this call queue should emulate call times in XML calls or else return immediately with no delay.
	 */
	public static final String WAIT_ON_CALL_TIMES_ATTR_NAME = "waitOnCallTimes";
	
	/**
	 * This queue has no real connection, so connect and disconnect do nothing.
	 */
	@Override
	protected void processConnectInit() { }

	public String decrypt(String data)
	{
		return VistaKernelHash.decrypt(data);
	}
	
	public String encrypt(String data) throws EncryptException
	{
		try
		{
			return VistaKernelHash.encrypt(data, false);
		}
		catch(FoundationsException e)
		{
			throw new EncryptException(e);
		}
	}
	
	IMumpsUserInfo getMumpsUserInfo()
	{
		// User info comes from the loaded cache, not from a login.
		return this.cache.retrieveUserInfo();
	}
	
	@Override
	protected void processDisconnect() { }

	@Override
	protected String processRequest(ICallRequest request)
		throws Exception
	{
		// A call not found in the cache fails rather than returning empty.
		TimedResult result = cache.getResult(request);
		if(result == null)
			throw new CallDoesNotExistInCacheException("The call " +
				request.getCallName() + " does not exist in the cache");
			
		// wait() takes milliseconds, so a recorded elapsedTime of 250 delays the answer by about
		// 250 ms. The monitor is required by wait() and is released while waiting.
		if(this.waitOnCallTimes && result.elapsedTime > 0)
		{
			synchronized(this)
			{
				this.wait(result.elapsedTime);
			}
		}
		
		return result.result;
	}

	private void setupCache(MumpsConnectionSettings settings) throws CallQueueConfigException
	{
	    try
	    {
	        // The cache is created before any resource is loaded; load failures surface as
	        // CallQueueConfigException.
	        cache = new CallRequestCache(runtime);
	    }
	    catch(CallRequestCacheException e) {
	    	throw new CallQueueConfigException(e);
	    }
	    
	    waitOnCallTimes = settings.isUseRecordedCacheLatencies();
	    
	    // With no resource names the cache stays empty, and every call then fails as not cached.
	    if(settings.getCacheResourceNames() != null) {
	    	String resourcePath = null;
	    	for(int i = 0; i < settings.getCacheResourceNames().length; i++) {
	    		resourcePath = settings.getCacheResourceNames()[i];
	        
		        try
		        {
		            // Resources load in array order. A path without a leading "/" resolves
		            // relative to this class's package.
		            cache.load(this.getClass().getResourceAsStream(resourcePath));            
		        }
		        catch(CallRequestCacheException e)
		        {
		            throw new CallQueueConfigException(e);
		        }
	    	}
	    }
	}

	private CallRequestCache cache = null;
	private boolean waitOnCallTimes = false;

    private IRuntimeContext runtime;

    /**
	 * @param runtime
	 * @param settings
	 * @throws CallQueueConfigException 
	 * @throws CallQueueException 
	 */
	public XmlCacheCallQueue(IRuntimeContext runtime,
        MumpsConnectionSettings settings) throws CallQueueException, CallQueueConfigException
    {
		super(runtime, settings);
		this.runtime = runtime;
		// Runs after the superclass constructor, so cache is still null while that constructor
		// executes.
		this.setupCache(settings);
    }

	@Override
	protected void processConnect(IConnectRequest connectRequest)
	{
	}
}
