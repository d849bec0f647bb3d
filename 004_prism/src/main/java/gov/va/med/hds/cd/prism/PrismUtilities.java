package gov.va.med.hds.cd.prism;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

/**
 * Finds the desktop and names the workspace scopes of a window and of its perspectives.
 */
public class PrismUtilities
{
	public static final String PRISM_PLUGIN_ID = "gov.va.med.hds.cd.prism";

	private PrismUtilities ()
	{
	}

	/**
	 * Returns the desktop plugin of the runtime, or null if it can't be had.
	 */
	public static IDesktop getDesktop (IRuntimeContext runtime)
	{
		try
		{
			return (IDesktop) runtime.getPluginInstance(PRISM_PLUGIN_ID);
		}
		catch (Exception e)
		{
			runtime.getLogger(PrismUtilities.class).error("unable to get the desktop", e);
			return null;
		}
	}

	/**
	 * The patient scope of a window; the same id for the same window.
	 */
	public static String getPatientScopeId (IDesktopWindow window)
	{
		return "patient." + Integer.toHexString(System.identityHashCode(window));
	}

	/**
	 * The scope of one perspective in one window.
	 */
	public static String getPerspectiveScopeId (IDesktopWindow window,
		IPerspectiveDescriptor perspective)
	{
		return "perspective." + Integer.toHexString(System.identityHashCode(window)) + "."
			+ perspective.getId();
	}
}
