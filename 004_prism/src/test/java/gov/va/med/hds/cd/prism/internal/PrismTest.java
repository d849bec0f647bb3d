/*
 * Starts the desktop from the test registry and checks it through its windows and action map: the
 * listed perspectives and their menus, the wiring of visual components, look-and-feel updates,
 * print preview, component activation, perspective selection, close vetoes and the inactivity
 * exit. openDesktop is the shared start. It parses registry.xml, arms a thread that hides the
 * Section 508 notice, and runs Prism with a splash screen that records its closing. Each test
 * except the veto test closes the desktop itself; in the veto test, the exit action closes it.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.mum.boot.loader.ClassLoaderManager;
import gov.va.med.hds.cd.prism.DesktopCloseVetoException;
import gov.va.med.hds.cd.prism.DesktopEvent;
import gov.va.med.hds.cd.prism.IDesktopListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.workspace.IWorkspace;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PrismTest extends RuntimeTestCase
{
	/**
	 * Set by the splash screen passed to run; true means the desktop closed the splash.
	 */
	private boolean splashClosed;

	public PrismTest (String name)
	{
		super(name);
	}

	private Prism openDesktop () throws Exception
	{
		parseRegistryResource("registry.xml");
		Prism prism = (Prism) getRuntime().getPluginInstance("gov.va.med.hds.cd.prism");
		// Armed before run, so the watcher is already polling when the modal notice appears.
		closeNoticeWhenShown();
		prism.run(getRuntime(), new ISplashScreen()
		{
			public void close ()
			{
				splashClosed = true;
			}
		}, new String[0]);
		return prism;
	}

	public void testWindowShowsListedPerspectivesWithTheirMenusAndWiredComponents () throws Exception
	{
		Prism prism = openDesktop();
		assertTrue(splashClosed);

		IPerspectiveDescriptor[] perspectives =
			prism.getPerspectiveRegistry().getPerspectiveDescriptors();
		// Matches the order of TestPlugins.PerspectiveList, test.second then test.first, with
		// test.undeclared absent.
		assertEquals(2, perspectives.length);
		assertEquals("test.second", perspectives[0].getId());
		assertEquals("test.first", perspectives[1].getId());

		DesktopWindow window = (DesktopWindow) prism.getActiveWindow();
		assertTrue(window.isVisible());
		assertTrue(window.getTitle().startsWith("HealtheVet Desktop"));
		IPerspectiveReference alpha = window.getActivePerspective();
		// The perspective active on opening is test.first, even though it is listed second.
		assertEquals("test.first", alpha.getDescriptor().getId());
		assertEquals("File", window.getJMenuBar().getMenu(0).getText());
		assertEquals(1, window.getJMenuBar().getMenu(0).getItemCount());

		IVisualComponentReference[] components = alpha.getVisualComponents();
		assertEquals(2, components.length);
		((TestPlugins.Greeter) components[0].getVisualComponent()).greet();
		assertEquals(1, ((TestPlugins.Listener) components[1].getVisualComponent()).greetings);

		window.setActivePerspective("test.second");
		assertEquals("test.second", window.getActivePerspective().getDescriptor().getId());
		JMenuBar betaBar = window.getJMenuBar();
		// In test.second, the first menu's first entry is itself a submenu named Tools.
		assertEquals("Tools", ((JMenu) betaBar.getMenu(0).getMenuComponent(0)).getText());
		assertEquals(2, window.getPerspectives().length);

		IWorkspace workspace =
			(IWorkspace) getRuntime().getPluginInstance("gov.va.med.hds.cd.workspace");
		assertNotNull(workspace.getScope("session"));
		// Closing the desktop removes the session workspace scope that existed while it was open.
		prism.close();
		assertNull(workspace.getScope("session"));
	}

	public void testLookAndFeelReachesAnOpenFrameOnTheEventThread () throws Exception
	{
		ClassLoaderManager.init(new String[0]);
		// JPanel's constructor already calls updateUI on the test thread and sets the flag false,
		// so the flag ends true only if the desktop's look-and-feel update later reaches this open
		// frame on the event thread.
		final boolean[] onEventThread = new boolean[1];
		JFrame open = new JFrame();
		open.getContentPane().add(new JPanel()
		{
			public void updateUI ()
			{
				super.updateUI();
				onEventThread[0] = SwingUtilities.isEventDispatchThread();
			}
		});
		Prism prism = openDesktop();
		// The frame is disposed before the assertion, so it is gone whether or not the assertion
		// fails.
		open.dispose();
		assertTrue(onEventThread[0]);
		prism.close();
	}

	public void testPrintPreviewShowsTheActiveComponentsPages () throws Exception
	{
		Prism prism = openDesktop();
		Action preview =
			prism.getActiveWindow().getActionMap().get("gov.va.med.hds.cd.prism.action.printPreview");
		// Enabled because the active perspective has visual components.
		assertTrue(preview.isEnabled());
		preview.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		Window[] windows = Window.getWindows();
		JDialog shown = null;
		// The last showing JDialog titled Print Preview is kept.
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof JDialog && windows[i].isShowing()
				&& "Print Preview".equals(((JDialog) windows[i]).getTitle()))
				shown = (JDialog) windows[i];
		assertNotNull(shown);
		shown.dispose();
		prism.close();
	}

	public void testClickedComponentBecomesTheActiveOne () throws Exception
	{
		Prism prism = openDesktop();
		DesktopWindow window = (DesktopWindow) prism.getActiveWindow();
		IVisualComponentReference[] components = window.getActivePerspective().getVisualComponents();
		// On opening, the second component, the Listener, is the active one.
		assertSame(components[1], window.getVisualComponentEventSource().getActiveVisualComponent());
		final JComponent greeter = components[0].getVisualComponent().getComponent();
		// invokeAndWait makes sure the press is handled on the event thread before the next
		// assertion reads the active component.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run ()
			{
				// A single press at 5,5 inside the Greeter's label, with no modifiers.
				greeter.dispatchEvent(new MouseEvent(greeter, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), 0, 5, 5, 1, false));
			}
		});
		assertSame(components[0], window.getVisualComponentEventSource().getActiveVisualComponent());
		prism.close();
	}

	public void testCtrlClickOnTheSelectedPerspectiveKeepsItActive () throws Exception
	{
		Prism prism = openDesktop();
		DesktopWindow window = (DesktopWindow) prism.getActiveWindow();
		// The first JList found in a depth-first search of the content pane is taken as the
		// perspective selector.
		final JList selector = (JList) ServicesTest.find(window.getContentPane(), JList.class);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run ()
			{
				// Removing the selected row leaves the list with no selection, and the window must
				// still keep test.first active.
				selector.removeSelectionInterval(selector.getSelectedIndex(),
					selector.getSelectedIndex());
			}
		});
		assertEquals("test.first", window.getActivePerspective().getDescriptor().getId());
		prism.close();
	}

	public void testExitIsRefusedWhileADesktopListenerVetoes () throws Exception
	{
		Prism prism = openDesktop();
		IDesktopListener veto = new IDesktopListener()
		{
			public void desktopOpening (DesktopEvent e)
			{
			}

			public void desktopClosing (DesktopEvent e) throws DesktopCloseVetoException
			{
				// Throwing from desktopClosing vetoes the close, so the exit action must leave the
				// session scope in place.
				throw new DesktopCloseVetoException("unsaved work");
			}

			public void desktopClosed (DesktopEvent e)
			{
			}
		};
		prism.addDesktopListener(veto);
		Action exit = prism.getActiveWindow().getActionMap().get("gov.va.med.hds.cd.prism.action.exit");
		exit.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		IWorkspace workspace =
			(IWorkspace) getRuntime().getPluginInstance("gov.va.med.hds.cd.workspace");
		assertNotNull(workspace.getScope("session"));

		prism.removeDesktopListener(veto);
		// Without the veto, the same exit action closes the desktop, which is why no close call
		// follows.
		exit.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		assertNull(workspace.getScope("session"));
	}

	public void testInactivityCountsDownThenExits () throws Exception
	{
		Prism prism = openDesktop();
		final int[] exits = new int[1];
		// Constructed only for its effect; with the values 1 and 1, the exit listener must fire
		// exactly once within the four-second sleep.
		new InactivityListener(prism, 1, 1, new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				exits[0]++;
			}
		});
		Thread.sleep(4000);
		assertEquals(1, exits[0]);
		prism.close();
	}

	/**
	 * The Section 508 notice is modal and shows on the first window while no configuration says
	 * it was acknowledged; this presses its OK for the test.
	 */
	private void closeNoticeWhenShown ()
	{
		Thread closer = new Thread()
		{
			public void run ()
			{
				// The notice is hidden on the event thread, again until it is seen gone: a hide
				// that comes while the modal dialog is still opening can be lost.
				boolean seen = false;
				// 1200 polls 100 ms apart cap the watch at about two minutes, and an interrupt
				// ends it sooner.
				for (int tries = 0; tries < 1200; tries++)
				{
					boolean showing = false;
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						if (windows[i] instanceof Section508Dialog && windows[i].isShowing())
						{
							final Window notice = windows[i];
							showing = seen = true;
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run ()
								{
									notice.setVisible(false);
								}
							});
						}
					// Stops once the notice has been seen and no showing notice is left.
					if (seen && !showing)
						return;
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
		// Made a daemon, so a watcher still polling never keeps the JVM alive.
		closer.setDaemon(true);
		closer.start();
	}
}
