/*
 * Creates a StartupInfo from the command-line arguments.
 */
package gov.va.med.hds.cd.mum.boot;

public class StartupInfoFactory implements IStartupInfoFactory
{
	public IStartupInfo createStartupInfo(String[] args)
	{
		/* just create startup info */
		return new StartupInfo(args);
	}
}
