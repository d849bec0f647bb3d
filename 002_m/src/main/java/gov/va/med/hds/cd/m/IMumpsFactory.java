package gov.va.med.hds.cd.m;

import gov.va.med.hds.cd.runtime.IPluginDescriptor;

/**
 * The "gov.va.med.hds.cd.m" plug-in: creates the IMumps of a calling plug-in.
 */
public interface IMumpsFactory {

	IMumps create(IPluginDescriptor descriptor) throws MumpsFactoryException;

	String getServerName();

	int getServerPort();
}
