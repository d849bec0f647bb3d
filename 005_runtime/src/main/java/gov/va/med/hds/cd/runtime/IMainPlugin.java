package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.boot.ISplashScreen;

/**
 * The plug-in the runtime runs once the registry is read.
 */
public interface IMainPlugin extends IPlugin
{
   void run(IRuntime runtime, ISplashScreen splash, String[] args);
}
