package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.AbstractAction;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.print.IPrintActionEnablingListener;
import gov.va.med.hds.cd.print.IPrintActionHandlerProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A print action of a window. When the window opens (InitPrintActionEvent CREATE) it listens to
 * the visual components of the window that can print, and stops when it closes (DISPOSE). It is
 * enabled while a provider has given it a handler, and performs through that handler.
 */
public abstract class AbstractPrintAction extends AbstractAction
	implements IPrintActionEnablingListener
{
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
			IPerspectiveReference[] perspectives =
				((InitPrintActionEvent) e).getWindow().getPerspectives();
			for (int i = 0; i < perspectives.length; i++)
			{
				IVisualComponentReference[] components = perspectives[i].getVisualComponents();
				for (int j = 0; j < components.length; j++)
				{
					Object component = components[j].getVisualComponent();
					if (!(component instanceof IPrintActionHandlerProvider))
						continue;
					if (e.getID() == InitPrintActionEvent.CREATE)
						addActionEnablingListener((IPrintActionHandlerProvider) component);
					else
						removeActionEnablingListener((IPrintActionHandlerProvider) component);
				}
			}
		}
		else if (handler != null)
			handler.actionPerformed(e);
	}

	public void printActionHandlerChanged (ActionListener aHandler)
	{
		handler = aHandler;
		setEnabled(handler != null);
	}

	protected abstract void addActionEnablingListener (IPrintActionHandlerProvider php);

	protected abstract void removeActionEnablingListener (IPrintActionHandlerProvider php);
}
