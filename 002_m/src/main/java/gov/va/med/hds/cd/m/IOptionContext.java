package gov.va.med.hds.cd.m;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

/**
 * The option context a plug-in's calls run in on the M server, with the server version it needs.
 */
public interface IOptionContext {

	String getName();

	Version getVersion();

	VersionMatchCondition getVersionMatch();

	IPluginDescriptor getPluginDescriptor();
}
