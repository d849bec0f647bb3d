package gov.va.med.hds.cd.print;

import java.awt.event.ActionListener;
import java.util.EventListener;

/**
 * A print, print preview or page setup action, told by a provider what performs it.
 */
public interface IPrintActionEnablingListener extends EventListener
{
	/**
	 * @param handler performs the action from now on; null disables the action.
	 */
	public void printActionHandlerChanged (ActionListener handler);
}
