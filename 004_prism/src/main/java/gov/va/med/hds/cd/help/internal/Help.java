/*
 * Binds F1 in a root pane to a help action. The action walks up from the focused component to the
 * nearest "HelpID" and matches that id to a topic element of the topic extension point. It loads
 * the topic's "href" from the declaring plug-in's class loader into one shared help window. That
 * window and its page pane are built on first use and reused, and links open in the same pane.
 * startup must set the runtime before any F1 press.
 */
package gov.va.med.hds.cd.help.internal;

import gov.va.med.hds.cd.help.IHelp;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The help plug-in. Topics are contributed to gov.va.med.hds.cd.help.topic as elements "topic"
 * with "id" and "href" (a page among the declaring plug-in's resources). F1 in a window shows the
 * topic of the focused component's "HelpID", or of its nearest parent that has one.
 */
public class Help implements IPlugin, IHelp
{
	public static final String TOPIC_EXTENSION_POINT = "gov.va.med.hds.cd.help.topic";
	private static final String SHOW_HELP = "gov.va.med.hds.cd.help.show";

	private IRuntimeContext runtime;
	private JFrame helpWindow;
	private JEditorPane page;

	public void startup (IRuntimeContext aRuntime, IPluginDescriptor aDescriptor)
	{
		runtime = aRuntime;
	}

	public void shutdown ()
	{
		if (helpWindow != null)
			helpWindow.dispose();
	}

	public void setRootPane (final JRootPane rootPane)
	{
		// WHEN_IN_FOCUSED_WINDOW lets F1 fire whichever component inside this window has focus.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"),
			SHOW_HELP);
		rootPane.getActionMap().put(SHOW_HELP, new AbstractAction()
		{
			public void actionPerformed (ActionEvent e)
			{
				Component focused =
					KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
				// Focus outside this root pane falls back to the root pane's own HelpID chain
				// instead of another window's topic.
				showTopic(findHelpId(focused != null
					&& SwingUtilities.isDescendingFrom(focused, rootPane) ? focused : rootPane), rootPane);
			}
		});
	}

	private static String findHelpId (Component component)
	{
		// Any value type is turned into text; if no component up the chain has a HelpID, the
		// result is null, which getTopic treats as not found.
		for (Component c = component; c != null; c = c.getParent())
			if (c instanceof JComponent && ((JComponent) c).getClientProperty(HELP_ID_PROPERTY) != null)
				return String.valueOf(((JComponent) c).getClientProperty(HELP_ID_PROPERTY));
		return null;
	}

	/**
	 * Finds the page of a topic id, or null if no plug-in contributes it.
	 */
	private URL getTopic (String id)
	{
		IConfigurationElement[] topics =
			runtime.getPluginRegistry().getConfigurationElementsFor(TOPIC_EXTENSION_POINT);
		// The first element with a matching id wins; getResource returns null when the page is not
		// among the plug-in's resources.
		for (int i = 0; i < topics.length; i++)
			if (id != null && id.equals(topics[i].getAttribute("id")))
				return topics[i].getDeclaringExtension().getDeclaringPluginDescriptor()
					.getPluginClassLoader().getResource(topics[i].getAttribute("href"));
		return null;
	}

	private void showTopic (String id, Component near)
	{
		URL url = getTopic(id);
		if (url == null)
		{
			runtime.getLogger(getClass()).warning("no help topic \"" + id + "\"");
			return;
		}
		if (helpWindow == null)
		{
			page = new JEditorPane();
			page.setEditable(false);
			page.addHyperlinkListener(new HyperlinkListener()
			{
				public void hyperlinkUpdate (HyperlinkEvent e)
				{
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
						show(e.getURL());
				}
			});
			helpWindow = new JFrame("Help");
			helpWindow.getContentPane().add(new JScrollPane(page));
			helpWindow.setSize(500, 400);
			// Positioned once, near the window of the first request; later requests reuse that
			// spot.
			helpWindow.setLocationRelativeTo(near);
		}
		show(url);
		helpWindow.setVisible(true);
		helpWindow.toFront();
	}

	private void show (URL url)
	{
		try
		{
			page.setPage(url);
		}
		catch (IOException e)
		{
			// A failed load leaves the previous page in the pane, and the window still opens.
			runtime.getLogger(getClass()).error("unable to show help page " + url, e);
		}
	}
}
