/*
 * Signs on and starts the desktop from services-registry.xml before each test, then exercises one
 * service per test through the desktop's action map, its dialogs and the shared context. Watcher
 * threads answer the sign-on and Section 508 dialogs. setUp resets MServer, loads the registry and
 * settings, logs in and runs Prism. tearDown disposes the frame of every desktop window and closes
 * Prism. find and whenShown are the shared helpers, and PrismTest uses find too.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.internal.PreferencesDialog;
import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.security.ISecurity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ccow.ContextManager;
import mserver.MServer;

/**
 * The desktop's services, started as the program starts them, over the M server stand-in: the
 * Section 508 notice, print enabling, the inactivity time-out, the log window, the preferences and
 * the logout when the shared user context goes.
 */
public class ServicesTest extends RuntimeTestCase
{
	/**
	 * Read into the runtime in setUp, after the registry is parsed and before login.
	 */
	private static final String SETTINGS = "<settings><mumpsConnection>"
		+ "<driver connection=\"vistalink\" test=\"false\"/><server>localhost</server>"
		+ "<port>9200</port></mumpsConnection></settings>";

	private ISecurity security;
	private Prism prism;
	/**
	 * Counts the Section 508 notices handed to startDesktop's watcher.
	 */
	private int notices;

	public ServicesTest (String name)
	{
		super(name);
	}

	protected void setUp () throws Exception
	{
		super.setUp();
		MServer.reset();
		parseRegistryResource("services-registry.xml");
		getRuntime().readSettings(new ByteArrayInputStream(SETTINGS.getBytes("UTF-8")));
		security = (ISecurity) getRuntime().getPluginInstance("gov.va.med.hds.cd.security");
		// The VistaLink sign-on, which joins the clinical context, asks the codes in its dialog.
		Thread signOn = whenShown(JDialog.class, new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				// The option pane's message is a container whose children at indexes 1 and 3 are
				// the two code fields.
				JOptionPane pane = (JOptionPane) find((Container) e.getSource(), JOptionPane.class);
				Container codes = (Container) pane.getMessage();
				((JPasswordField) codes.getComponent(1)).setText("ACCESS_CODE_PLACEHOLDER");
				((JPasswordField) codes.getComponent(3)).setText("VERIFY_CODE_PLACEHOLDER");
				// Setting the pane's value answers it as if OK were pressed.
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		// The watcher was started before this call because login shows the sign-on dialog.
		security.login();
		// Interrupted once login returns, so it stops answering later JDialogs.
		signOn.interrupt();
		prism = (Prism) getRuntime().getPluginInstance("gov.va.med.hds.cd.prism");
		startDesktop();
	}

	protected void tearDown () throws Exception
	{
		IDesktopWindow[] windows = prism.getWindows();
		// Each window's frame is disposed before the desktop is closed.
		for (int i = 0; i < windows.length; i++)
			windows[i].getFrame().dispose();
		prism.close();
		super.tearDown();
	}

	private void startDesktop ()
	{
		Thread closer = whenShown(Section508Dialog.class, new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				notices++;
				((Window) e.getSource()).setVisible(false);
			}
		});
		prism.run(getRuntime(), new ISplashScreen()
		{
			public void close ()
			{
			}
		}, new String[0]);
		// Stopped once run returns, so notices counts only the notices handed over while the
		// desktop started.
		closer.interrupt();
	}

	public void testSection508NoticeShowsUntilAcknowledged () throws Exception
	{
		// Exactly one notice was shown while starting, and getSection508Notice now reads true.
		assertEquals(1, notices);
		assertTrue(new PrismParameters(getRuntime()).getSection508Notice());
		prism.openWindow("test.first");
		assertEquals(1, notices);
	}

	public void testPrintActionsEnabledOnlyWithSomethingToPrint () throws Exception
	{
		DesktopWindow window = (DesktopWindow) prism.getActiveWindow();
		Action print = window.getActionMap().get("gov.va.med.hds.cd.prism.action.print");
		assertTrue(print.isEnabled());
		// A perspective with no visual component has nothing to print.
		window.setActivePerspective("test.second");
		// In the perspective with no components, both print and page setup are disabled; print is
		// enabled again back in test.first.
		assertFalse(print.isEnabled());
		assertFalse(window.getActionMap().get("gov.va.med.hds.cd.prism.action.pageSetup").isEnabled());
		window.setActivePerspective("test.first");
		assertTrue(print.isEnabled());
	}

	public void testUndoAndRedoActOnTheFocusedText () throws Exception
	{
		final JTextField text =
			(JTextField) find(prism.getActiveWindow().getFrame().getContentPane(), JTextField.class);
		text.requestFocus();
		// Waits up to 100 tries of 100 ms for focus, because requestFocus completes
		// asynchronously.
		for (int wait = 0; wait < 100 && !text.isFocusOwner(); wait++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run ()
			{
				// Typing at the end and undoing run in one event-thread task, and undo must leave
				// the field's initial text, listener.
				text.setCaretPosition(text.getDocument().getLength());
				text.replaceSelection(" typed");
				edit("undo");
			}
		});
		assertEquals("listener", text.getText());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run ()
			{
				edit("redo");
			}
		});
		assertEquals("listener typed", text.getText());
	}

	private void edit (String operation)
	{
		// Action ids are the common prefix plus the operation name, so undo maps to
		// gov.va.med.hds.cd.prism.action.undo.
		prism.getActiveWindow().getActionMap().get("gov.va.med.hds.cd.prism.action." + operation)
			.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
	}

	public void testContinuingTheCountdownRearmsTheTimeout () throws Exception
	{
		final int[] exits = new int[1];
		final int[] dialogs = new int[1];
		Thread presser = whenShown(InactivityDialog.class, new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				// The first countdown is answered "Don't close"; the second runs out.
				if (dialogs[0]++ == 0)
					((JDialog) e.getSource()).getRootPane().getDefaultButton().doClick();
			}
		});
		// The presser answers only the first countdown dialog, and the test then expects a second
		// dialog and exactly one exit.
		new InactivityListener(prism, 1, 1, new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				exits[0]++;
			}
		});
		// Waits up to ten seconds for the exit before checking both counts.
		for (int wait = 0; wait < 100 && exits[0] == 0; wait++)
			Thread.sleep(100);
		presser.interrupt();
		assertEquals(2, dialogs[0]);
		assertEquals(1, exits[0]);
	}

	public void testLogWindowShowsWhatWasLogged () throws Exception
	{
		getRuntime().getLogger(getClass()).error("services test message");
		// The action is invoked with a null event, so it must not rely on one.
		prism.getActiveWindow().getActionMap().get("gov.va.med.hds.cd.prism.action.logWindow")
			.actionPerformed(null);
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof LogWindow && windows[i].isShowing())
			{
				// Checks that the first showing LogWindow's text area holds the logged message,
				// then hides the window through the static setter; if no log window is showing,
				// the loop ends and the test fails.
				JTextArea text = (JTextArea) find((Container) windows[i], JTextArea.class);
				assertTrue(text.getText().indexOf("services test message") >= 0);
				LogWindow.setLogWindowVisible(false);
				return;
			}
		fail("no log window");
	}

	public void testPreferencesSaveTheDefaultPerspective () throws Exception
	{
		PreferencesDialog dialog = new PreferencesDialog(null, getRuntime());
		// The prism preference page must be the dialog's only page.
		assertEquals(1, dialog.getPages().length);
		assertTrue(dialog.getPages()[0] instanceof PrismPreferencePage);
		((JComboBox) find((Container) dialog.getPages()[0], JComboBox.class)).setSelectedItem("Beta");
		assertTrue(dialog.apply());
		dialog.dispose();
		IConfigurator configurator =
			(IConfigurator) getRuntime().getPluginInstance("gov.va.med.hds.cd.config");
		assertEquals("test.second", configurator.getConfiguration("gov.va.med.hds.cd.prism", 5000)
			.getParameterValue("Default Perspective"));
		assertEquals("test.second", new PrismParameters(getRuntime()).getDefaultPerspective());
	}

	public void testClearedUserContextClosesTheDesktop () throws Exception
	{
		// A second context participant with an empty callback, used only to set and clear the
		// shared logon user.
		ContextManager.Participant other = new ContextManager.Participant()
		{
			public void contextChanged ()
			{
			}
		};
		ContextManager.getInstance().join(other);
		ContextManager.getInstance().setItems(other, Collections.singletonMap("User.Id.Logon", "NURSE123"));
		// While a user is set, the desktop is open and still has its action registry.
		assertNotNull(prism.getActionRegistry());
		// Clearing the logon item must close the desktop, which makes getActionRegistry return
		// null.
		ContextManager.getInstance().setItems(other, Collections.singletonMap("User.Id.Logon", null));
		ContextManager.getInstance().leave(other);
		assertNull("the desktop is still open", prism.getActionRegistry());
	}

	/**
	 * Searches depth-first in child order and returns the first match. The container itself is
	 * never tested, and null means no descendant matched.
	 */
	static Component find (Container container, Class type)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (type.isInstance(children[i]))
				return children[i];
			if (children[i] instanceof Container)
			{
				Component found = find((Container) children[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Watches for windows of a type being shown and hands each new one to the listener, on the
	 * event thread, until interrupted or after 2 minutes.
	 */
	private static Thread whenShown (final Class type, final ActionListener listener)
	{
		Thread watcher = new Thread()
		{
			public void run ()
			{
				Window seen = null;
				// seen keeps only the last window handed over. A lone showing window is handed
				// once, but two matching windows showing together alternate and are handed over
				// again on every poll.
				for (int tries = 0; tries < 1200; tries++)
				{
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						if (type.isInstance(windows[i]) && windows[i].isShowing()
							&& windows[i] != seen)
						{
							seen = windows[i];
							final Window shown = seen;
							// The listener runs on the event thread, and the watcher goes on
							// polling without waiting for it.
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run ()
								{
									listener.actionPerformed(new ActionEvent(shown, 0, null));
								}
							});
						}
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		// Made a daemon, so a watcher that is never interrupted does not keep the JVM alive.
		watcher.setDaemon(true);
		watcher.start();
		return watcher;
	}
}
