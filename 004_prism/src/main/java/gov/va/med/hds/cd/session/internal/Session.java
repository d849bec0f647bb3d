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
		try {
			if (splash instanceof IStatusNotifier) {
				((IStatusNotifier) splash).displayMessage("Signing on");
			}
			((ISecurity) context.getPluginInstance(SECURITY_PLUGIN_ID)).login();
			((IMainPlugin) context.getPluginInstance(DESKTOP_PLUGIN_ID)).run(runtime, splash, args);
		} catch (UserCancelledAuthenticationException e) {
			splash.close();
			runtime.shutdown();
		} catch (Exception e) {
			splash.close();
			ExceptionDialog.showExceptionDialog("Sign-on Failed", e.getMessage(), e);
			runtime.shutdown();
		}
	}

	private IRuntimeContext context;
}
