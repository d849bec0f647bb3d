package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.prism.action.AbstractAction;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Undo, redo, cut, copy, paste or delete on the focused component, chosen by the last part of the
 * action id. Cut, copy and paste go through the component's transfer handler; delete removes a
 * text selection; undo and redo use an UndoManager listening to the focused text's document.
 */
public class EditAction extends AbstractAction
{
	/** Gives the document of each text that takes the focus an UndoManager, once. */
	private static final PropertyChangeListener UNDO_ATTACHER = new PropertyChangeListener()
	{
		public void propertyChange (PropertyChangeEvent e)
		{
			if (e.getNewValue() instanceof JTextComponent)
			{
				JTextComponent text = (JTextComponent) e.getNewValue();
				if (text.getDocument() instanceof AbstractDocument && findUndoManager(text) == null)
					text.getDocument().addUndoableEditListener(new UndoManager());
			}
		}
	};

	private String operation;

	public void setInitializationData (IRuntimeContext runtime, IConfigurationElement config,
		String propertyName, Object data) throws Exception
	{
		super.setInitializationData(runtime, config, propertyName, data);
		String id = config.getAttribute("id");
		operation = id.substring(id.lastIndexOf('.') + 1);
		// One listener serves every edit action of every window.
		KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		focus.removePropertyChangeListener("permanentFocusOwner", UNDO_ATTACHER);
		focus.addPropertyChangeListener("permanentFocusOwner", UNDO_ATTACHER);
	}

	public void actionPerformed (ActionEvent e)
	{
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (!(focused instanceof JComponent))
			return;
		JComponent component = (JComponent) focused;
		Action action = null;
		if ("cut".equals(operation))
			action = TransferHandler.getCutAction();
		else if ("copy".equals(operation))
			action = TransferHandler.getCopyAction();
		else if ("paste".equals(operation))
			action = TransferHandler.getPasteAction();
		if (action != null)
		{
			action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED,
				(String) action.getValue(Action.NAME)));
			return;
		}
		if (!(component instanceof JTextComponent))
			return;
		JTextComponent text = (JTextComponent) component;
		if ("delete".equals(operation) && text.isEditable())
			text.replaceSelection("");
		UndoManager undo = findUndoManager(text);
		if (undo == null)
			return;
		if ("undo".equals(operation) && undo.canUndo())
			undo.undo();
		else if ("redo".equals(operation) && undo.canRedo())
			undo.redo();
	}

	private static UndoManager findUndoManager (JTextComponent text)
	{
		if (!(text.getDocument() instanceof AbstractDocument))
			return null;
		UndoableEditListener[] listeners =
			((AbstractDocument) text.getDocument()).getUndoableEditListeners();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] instanceof UndoManager)
				return (UndoManager) listeners[i];
		return null;
	}
}
