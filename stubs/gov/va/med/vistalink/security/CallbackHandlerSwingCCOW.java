/*
 * STAND-IN (not project code): the M server's Java connector library (VistaLink) is not available;
 * this small replacement has only the members the project calls and hands the work to the
 * in-process M server stand-in (stubs/mserver).
 * With a joined context manager the real handler signs on from the shared user context; here no
 * user context is shared (the context manager stand-in, stubs/ccow, holds no sign-on), so it asks
 * like CallbackHandlerSwing.
 */
package gov.va.med.vistalink.security;

import java.awt.Frame;
import java.util.Map;

public class CallbackHandlerSwingCCOW extends CallbackHandlerSwing {

	public CallbackHandlerSwingCCOW(Frame frame, Object contextModule, Object contextBroker) {
		super(frame);
	}

	/** True when the context items hold a user. */
	public static boolean hasNonNullUserContext(Object contextItems) {
		if (contextItems instanceof Map) {
			Map items = (Map) contextItems;
			for (java.util.Iterator it = items.keySet().iterator(); it.hasNext();) {
				String key = String.valueOf(it.next());
				if (key.toLowerCase().startsWith("user.") && items.get(key) != null) {
					return true;
				}
			}
		}
		return false;
	}
}
