package gov.va.med.hds.cd.help;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

public class HelpUtilities
{
	public static final String HELP_PLUGIN_ID = "gov.va.med.hds.cd.help";

	private HelpUtilities ()
	{
	}

	/**
	 * @return the help plugin, or null where the runtime has none; help is optional.
	 */
	public static IHelp getHelp (IRuntimeContext runtime)
	{
		try
		{
			return (IHelp) runtime.getPluginInstance(HELP_PLUGIN_ID);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
