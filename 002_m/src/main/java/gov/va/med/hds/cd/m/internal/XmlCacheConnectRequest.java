package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IConnectRequest;

/**
 * Represents a connect request to an XmlCacheCallQueue.
 *
 */
class XmlCacheConnectRequest implements IConnectRequest
{
    private static final int DEFAULT_TIME_LIMIT = 30;

    private int timeLimit = DEFAULT_TIME_LIMIT;
    
    /**
     * The only constructor always replaces DEFAULT_TIME_LIMIT with the value passed in.
     */
    public XmlCacheConnectRequest(int timeLimit)
    {
        this.timeLimit = timeLimit;
    }

    public void setServerName(String serverName) {
        //method stub
    }

    public String getServerName() {
        //method stub
        return null;
    }

    public void setServerPort(int serverPort) {
        //method stub
    }

    public int getServerPort() {
        //method stub
        return 0;
    }

    public int getTimeLimit() {
        return timeLimit;
    }
}
