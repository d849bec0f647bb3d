/*
 * Checks that pressing F1 in a frame whose root pane carries a help id opens a showing frame
 * titled Help on that topic's page.
 */
package gov.va.med.hds.cd.help.internal;

import gov.va.med.hds.cd.help.HelpUtilities;
import gov.va.med.hds.cd.help.IHelp;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class HelpTest extends RuntimeTestCase
{
	public HelpTest (String name)
	{
		super(name);
	}

	public void testF1ShowsTheTopicOfTheWindowsHelpId () throws Exception
	{
		parseRegistryResource("registry.xml");
		IHelp help = HelpUtilities.getHelp(getRuntime());
		JFrame window = new JFrame();
		window.getRootPane().putClientProperty(IHelp.HELP_ID_PROPERTY, "test.topic");
		help.setRootPane(window.getRootPane());

		// F1 is looked up in the root pane's focused-window input map, so setRootPane must have
		// bound it there; with no binding, the action lookup finds nothing.
		Object key = window.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.get(KeyStroke.getKeyStroke("F1"));
		window.getRootPane().getActionMap().get(key).actionPerformed(
			new ActionEvent(window, ActionEvent.ACTION_PERFORMED, null));

		Frame[] frames = Frame.getFrames();
		JFrame shown = null;
		// All frames are scanned, and the last showing frame titled Help is kept.
		for (int i = 0; i < frames.length; i++)
			if ("Help".equals(frames[i].getTitle()) && frames[i].isShowing())
				shown = (JFrame) frames[i];
		assertNotNull(shown);
		// Expects the Help frame's first content component to be a scroll pane whose view is the
		// editor pane.
		JEditorPane page = (JEditorPane) ((JScrollPane) shown.getContentPane().getComponent(0))
			.getViewport().getView();
		assertTrue(page.getPage().toString().endsWith("topic.html"));
		// Disposed so the help frame does not stay open into later tests.
		shown.dispose();
	}
}
