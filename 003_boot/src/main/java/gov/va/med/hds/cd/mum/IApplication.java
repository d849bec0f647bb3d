package gov.va.med.hds.cd.mum;

import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.mum.boot.utils.ITreeData;

/**
 * The application the start-up launches once the settings and the plug-ins are known.
 */
public interface IApplication
{
   void run(String[] args, ITreeData settings, IPluginSource[] plugins, ISplashScreen splash);
}
