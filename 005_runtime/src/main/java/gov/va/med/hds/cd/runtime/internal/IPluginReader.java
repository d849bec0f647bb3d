package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;

import java.io.InputStream;
import java.io.Reader;

/**
 * Reads one plug-in manifest into a descriptor whose classes load through the given loader.
 */
public interface IPluginReader
{
   PluginDescriptor readPlugin(InputStream inputStream, ClassLoader classLoader) throws InvalidPluginDescriptorException;

   PluginDescriptor readPlugin(Reader reader, ClassLoader classLoader) throws InvalidPluginDescriptorException;
}
