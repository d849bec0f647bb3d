package gov.va.med.hds.cd.session.internal;

import gov.va.med.hds.cd.mum.boot.ExceptionDialog;
import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.mum.boot.IStatusNotifier;
import gov.va.med.hds.cd.runtime.IMainPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntime;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.cd.security.UserCancelledAuthenticationException;

/**
 * The "gov.va.med.hds.cd.session" plug-in, the runtime's default main plug-in: signs the user on
 * through the security plug-in, then hands the start to the desktop. A cancelled sign-on ends the
 * program quietly; a failed one is shown before the program ends.
 */
public class Session implements IMainPlugin {

	public static final String SECURITY_PLUGIN_ID = "gov.va.med.hds.cd.security";
	public static final String DESKTOP_PLUGIN_ID = "gov.va.med.hds.cd.prism";

	public void startup(IRuntimeContext context, IPluginDescriptor descriptor) {
		this.context = context;
	}

	public void shutdown() {
	}

	public void run(IRuntime runtime, ISplashScreen splash, String[] args) {
		IMainPlugin desktop;
		try {
			if (splash instanceof IStatusNotifier) {
				((IStatusNotifier) splash).displayMessage("Signing on");
			}
			((ISecurity) context.getPluginInstance(SECURITY_PLUGIN_ID)).login();
		} catch (UserCancelledAuthenticationException e) {
			splash.close();
			runtime.shutdown();
			return;
		} catch (Exception e) {
			fail(runtime, splash, "Sign-on Failed", e.getMessage(), e);
			return;
		}
		try {
			desktop = (IMainPlugin) context.getPluginInstance(DESKTOP_PLUGIN_ID);
		} catch (Exception e) {
			fail(runtime, splash, "HealtheVet Desktop Runtime Error", "The desktop '" + DESKTOP_PLUGIN_ID
				+ "' could not be started.", e);
			return;
		}
		desktop.run(runtime, splash, args);
	}

	private static void fail(IRuntime runtime, ISplashScreen splash, String title, String message, Exception e) {
		splash.close();
		ExceptionDialog.showExceptionDialog(title, message, e);
		runtime.shutdown();
	}

	private IRuntimeContext context;
}
