package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.AbstractAction;
import gov.va.med.hds.cd.print.IPrintActionEnablingListener;
import gov.va.med.hds.cd.print.IPrintActionHandlerProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A print action of a window. When the window opens (InitPrintActionEvent CREATE) it listens to
 * the print plug-in, and stops when it closes (DISPOSE). It is enabled while the plug-in has given
 * it a handler, and performs through that handler.
 */
public abstract class AbstractPrintAction extends AbstractAction
	implements IPrintActionEnablingListener
{
	public static final String PRINT_PLUGIN_ID = "gov.va.med.hds.cd.print";

	private ActionListener handler;

	public AbstractPrintAction ()
	{
		super();
		setEnabled(false);
	}

	public void actionPerformed (ActionEvent e)
	{
		if (e instanceof InitPrintActionEvent)
		{
			IPrintActionHandlerProvider provider = getProvider();
			if (provider == null)
				return;
			if (e.getID() == InitPrintActionEvent.CREATE)
				addActionEnablingListener(provider);
			else
				removeActionEnablingListener(provider);
		}
		else if (handler != null)
			handler.actionPerformed(e);
	}

	/**
	 * The print plug-in, or null where the runtime has none.
	 */
	private IPrintActionHandlerProvider getProvider ()
	{
		try
		{
			return (IPrintActionHandlerProvider) runtime.getPluginInstance(PRINT_PLUGIN_ID);
		}
		catch (Exception exception)
		{
			runtime.getLogger(getClass()).warning("no print plug-in: " + exception.getMessage());
			return null;
		}
	}

	public void printActionHandlerChanged (ActionListener aHandler)
	{
		handler = aHandler;
		setEnabled(handler != null);
	}

	protected abstract void addActionEnablingListener (IPrintActionHandlerProvider php);

	protected abstract void removeActionEnablingListener (IPrintActionHandlerProvider php);
}
