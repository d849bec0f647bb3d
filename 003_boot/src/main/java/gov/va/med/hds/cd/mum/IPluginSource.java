package gov.va.med.hds.cd.mum;

import gov.va.med.hds.cd.mum.boot.utils.ITreeData;

/**
 * One installed plug-in as the start-up hands it to the runtime: its manifest and the class
 * loader that loads its classes.
 */
public interface IPluginSource
{
   ITreeData getManifest();

   ClassLoader getClassLoader();
}
