/*
 * Builds and runs the desktop as the main plugin, and hands windows, registries and event sources
 * to the rest of the desktop. startup reads the action, menu, visual component and internal
 * perspective registries from the plugin registry and registers workspace registrars. run then
 * uses that context to set the look and feel, load parameters, build the visible perspective list,
 * open the first window and start watching for inactivity, so startup must come first. Nested
 * window listeners close the desktop when its last window closes, show a one-time 508 notice, and
 * hook print actions into each window. close fires vetoable closing, then closed, then shuts the
 * runtime down.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.help.HelpUtilities;
import gov.va.med.hds.cd.help.IHelp;
import gov.va.med.hds.cd.mum.boot.ISplashScreen;
import gov.va.med.hds.cd.mum.boot.IStatusNotifier;
import gov.va.med.hds.cd.mum.boot.loader.ClassLoaderManager;
import gov.va.med.hds.cd.mum.boot.loader.IDelegatingClassLoader;
import gov.va.med.hds.cd.mum.boot.loader.LinkedPluginLoader;
import gov.va.med.hds.cd.mum.boot.plaf.desktop.DesktopLookAndFeel;
import gov.va.med.hds.cd.mum.boot.plaf.desktop.LookAndFeelUtilities;
import gov.va.med.hds.cd.prism.DesktopCloseVetoException;
import gov.va.med.hds.cd.prism.DesktopEvent;
import gov.va.med.hds.cd.prism.DesktopWindowAdapter;
import gov.va.med.hds.cd.prism.DesktopWindowCloseVetoException;
import gov.va.med.hds.cd.prism.DesktopWindowEvent;
import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.IDesktopListener;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.IDesktopWindowListener;
import gov.va.med.hds.cd.prism.action.IActionRegistry;
import gov.va.med.hds.cd.prism.action.internal.ActionRegistry;
import gov.va.med.hds.cd.prism.action.internal.ActionRegistryReader;
import gov.va.med.hds.cd.prism.action.internal.InitPrintActionEvent;
import gov.va.med.hds.cd.prism.menu.internal.IMenuFactory;
import gov.va.med.hds.cd.prism.menu.internal.MenuFactory;
import gov.va.med.hds.cd.prism.menu.internal.MenuTree;
import gov.va.med.hds.cd.prism.menu.internal.MenuTreeReader;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveRegistry;
import gov.va.med.hds.cd.prism.perspective.internal.PerspectiveRegistry;
import gov.va.med.hds.cd.prism.perspective.internal.PerspectiveRegistryReader;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentEventSource;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentRegistry;
import gov.va.med.hds.cd.prism.visualcomponent.internal.VisualComponentRegistry;
import gov.va.med.hds.cd.prism.visualcomponent.internal.VisualComponentRegistryReader;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IMainPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntime;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.workspace.IWorkspace;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.EventListenerList;

public class Prism implements IMainPlugin, IDesktop
{
	/**
	 * When the window manager still counts exactly one window at closing time, closing that window
	 * closes the whole desktop. A desktop veto is rethrown as a window veto, so the last window
	 * stays open whenever the desktop refuses to close.
	 */
	private static class DesktopWindowListener extends DesktopWindowAdapter
		implements IDesktopWindowListener
	{
		private final Prism prism;

		private DesktopWindowListener (final Prism component)
		{
			super ();
			prism = component;
		}

		@Override
		public void windowClosing (final DesktopWindowEvent event) throws
			DesktopWindowCloseVetoException
		{
			// With two or more windows open, nothing happens here and only that window closes.
			if (prism.windowManager.getWindowCount() == 1)
				try
				{
					prism.close();
				}
				catch (final DesktopCloseVetoException closeVeto)
				{
					throw new DesktopWindowCloseVetoException(event, closeVeto);
				}
		}
	}

	/**
	 * Shows the 508 notice over the frame of the window just opened, records in the parameters
	 * that it was shown, and unregisters itself. On an IOException it only logs a warning and
	 * stays registered, so the next window opened tries again.
	 */
	private static class Section508WindowListener extends DesktopWindowAdapter
	{
		private final Prism prism;

		private Section508WindowListener (final Prism component)
		{
			super();
			prism = component;
		}

		@Override
		public void windowOpened (final DesktopWindowEvent event)
		{
			try
			{
				prism.section508Dialog =
					new Section508Dialog(event.getWindow().getFrame());
				prism.section508Dialog.setVisible(true);
				prism.parameters.setSection508Notice();
				// Shown once: later windows of this session open without the notice.
				prism.removeWindowListener(this);
			}
			catch (final IOException exception)
			{
				final ILogger logger =
					prism.runtimeContext.getLogger(this.getClass().getName());
				logger.warning("Unable to load 508 notice: ", exception);
			}
		}

	}

	/**
	 * Sends one InitPrintActionEvent each to the print, print preview and page setup actions of a
	 * window, with flag 0 when the window opens and 1 when it is closing. An id missing from the
	 * window's action map is skipped.
	 */
	private static class SillyPrintWindowListener extends DesktopWindowAdapter implements
			IDesktopWindowListener
	{
		@Override
		public void windowOpened( final DesktopWindowEvent e )
		{
			createPrintListeners( e.getWindow() );
		}

		@Override
		public void windowClosing( final DesktopWindowEvent e ) throws DesktopWindowCloseVetoException
		{
			disposePrintListeners( e.getWindow() );
		}

		private void createPrintListeners( final IDesktopWindow window )
		{
			final InitPrintActionEvent event =
				new InitPrintActionEvent( window, this, 0 );

			// trigger creation of print listeners
			Action action =
				window.getActionMap().get( "gov.va.med.hds.cd.prism.action.print" );
			if ( action != null )
			{
				action.actionPerformed( event );
			}
			action = window.getActionMap().get(
				"gov.va.med.hds.cd.prism.action.printPreview" );
			if ( action != null )
			{
				action.actionPerformed( event );
			}
			action = window.getActionMap().get(
				"gov.va.med.hds.cd.prism.action.pageSetup" );
			if ( action != null )
			{
				action.actionPerformed( event );
			}
		}

		private void disposePrintListeners( final IDesktopWindow window )
		{
			final InitPrintActionEvent event =
				new InitPrintActionEvent( window, this, 1 );

			// remove listeners from the print action
			Action action =
				window.getActionMap().get( "gov.va.med.hds.cd.prism.action.print" );
			if ( action != null )
			{
				action.actionPerformed( event );
			}
			action = window.getActionMap().get(
				"gov.va.med.hds.cd.prism.action.printPreview" );
			if ( action != null )
			{
				action.actionPerformed( event );
			}
			action = window.getActionMap().get(
				"gov.va.med.hds.cd.prism.action.pageSetup" );
			if ( action != null )
			{
				action.actionPerformed( event );
			}
		}
	}

	/**
	 * Prefix of each error line logged by validateDefaultActions, followed by the missing action
	 * id.
	 */
	private static final String MISSING_ACTION_WARNING =
		"missing default action: ";

	private ActionRegistry actions;
	private VisualComponentRegistry components;
	private InactivityListener inactivityListener;
	/**
	 * Set once the closing listeners have accepted, so later calls to close return at once.
	 */
	private boolean isClosed = false;
	/**
	 * Holds only desktop listeners; window listeners live in the window manager.
	 */
	private EventListenerList listenerList = new EventListenerList();
	private MenuTree menus;
	private IMenuFactory menuFactory;
	private IPrismParameters parameters;
	private IPerspectiveEventSource perspectiveEventSource;
	/**
	 * Every perspective declared through the plugin registry, read in startup.
	 */
	private PerspectiveRegistry internalPerspectives;
	/**
	 * The perspectives this desktop offers: those from internalPerspectives whose ids appear in
	 * the parameters, built in run.
	 */
	private PerspectiveRegistry perspectives;
	private IPluginDescriptor prismDescriptor;
	private IRuntime runtime;
	private IRuntimeContext runtimeContext;
	private IVisualComponentEventSource visualComponentEventSource;
	/**
	 * This initializer runs before the constructor body, so the constructor can register listeners
	 * on it, and an override of createWindowManager runs before a subclass's own fields are set.
	 */
	private DesktopWindowManager windowManager = createWindowManager();
	private Section508Dialog section508Dialog;
	private IWorkspace workspace;

	/**
	 * Registers the two window listeners that stay for the whole session; the runtime context is
	 * not known until startup.
	 */
	public Prism()
	{
		super();
		perspectiveEventSource = createPerspectiveEventSource();
		visualComponentEventSource = createVisualComponentEventSource();

		windowManager.addWindowListener(new DesktopWindowListener(this));

		windowManager.addWindowListener( new SillyPrintWindowListener() );
	}

	public void addDesktopListener (final IDesktopListener aListener)
	{
		listenerList.add(IDesktopListener.class, aListener);
	}

	public void addWindowListener (final IDesktopWindowListener aListener)
	{
		windowManager.addWindowListener(aListener);
	}

	/**
	 * If a closing listener vetoes, the exception leaves before isClosed is set, so a later close
	 * can try again. Setting isClosed before firing closed and shutting down makes any re-entrant
	 * call, including the one from shutdown, return immediately.
	 */
	public synchronized void close () throws DesktopCloseVetoException
	{
		if (isClosed)
			return;

		fireDesktopClosing();
		isClosed = true;
		fireDesktopClosed();

		runtime.shutdown();
	}

	private void createActionRegistry ()
	{
		final ActionRegistryReader reader = new ActionRegistryReader();
		// The check below only logs errors, so startup continues even with default actions
		// missing.
		actions = reader.readRegisteredActionRegistry(runtimeContext);
		validateDefaultActions();
	}

	/**
	 * Needs an active window for its exit action, so it can only be called after the first window
	 * is open; the action is null if that window's map lacks the id. The toolkit listener receives
	 * mouse, mouse motion, key and wheel events from every window.
	 */
	private void createInactivityListener ()
	{
		inactivityListener =
			new InactivityListener(this, parameters.getTimeoutSeconds(),
				parameters.getCountdownSeconds(),
				getActiveWindow().getActionMap().get("gov.va.med.hds.cd.prism.action.exit"));
		Toolkit.getDefaultToolkit().addAWTEventListener(inactivityListener,
			AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
				| AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	protected IMenuFactory getMenuFactory()
	{
		return menuFactory;
	}

	/**
	 * Reads the tree against the action registry, so createActionRegistry must run first. The
	 * factory built here is handed to every window that openWindow creates.
	 */
	private void createMenuTree ()
	{
		MenuTreeReader reader =
			new MenuTreeReader(this.runtimeContext);
		menus = reader.readMenuTree(
			this.runtimeContext.getPluginRegistry(), this.actions);
		menuFactory = new MenuFactory(menus);
	}

	/**
	 * Called from the constructor, so an override runs before subclass fields are initialized.
	 */
	protected IPerspectiveEventSource createPerspectiveEventSource ()
	{
		return new DesktopPerspectiveEventSource(this);
	}

	private void createInternalPerspectiveRegistry ()
	{
		final PerspectiveRegistryReader reader =
			new PerspectiveRegistryReader(runtimeContext);
		internalPerspectives =
			reader.readPerspectiveRegistry(runtimeContext.getPluginRegistry());
	}

	protected IVisualComponentEventSource createVisualComponentEventSource ()
	{
		return new DesktopVisualComponentEventSource(this);
	}

	private void createVisualComponentRegistry ()
	{
		final VisualComponentRegistryReader reader =
			new VisualComponentRegistryReader(runtimeContext);
		components =
			reader.readComponentRegistry(runtimeContext.getPluginRegistry());
	}

	protected DesktopWindowManager createWindowManager ()
	{
		return new DesktopWindowManager();
	}

	/**
	 * The null check makes a second call, or a call when run never reached the listener, do
	 * nothing.
	 */
	private void disposeInactivityListener ()
	{
		if (inactivityListener == null)
			return;

		Toolkit.getDefaultToolkit().removeAWTEventListener(inactivityListener);
		inactivityListener = null;
	}

	/**
	 * Listeners are called in registration order; if one vetoes, the exception stops the loop and
	 * later listeners are not told.
	 */
	protected void fireDesktopClosing () throws DesktopCloseVetoException
	{
		if (listenerList.getListenerCount(IDesktopListener.class) == 0)
			return;

		final DesktopEvent event = new DesktopEvent(this);
		// EventListenerList builds an array of the requested type, so the cast holds.
		final IDesktopListener[] listeners =
			(IDesktopListener[]) listenerList
				.getListeners(IDesktopListener.class);
		for (int index = 0; index < listeners.length; index++)
			listeners[index].desktopClosing(event);
	}

	/**
	 * Unlike the other two, has no early return, but the loop simply does nothing when no
	 * listeners are registered.
	 */
	protected void fireDesktopClosed ()
	{
		final DesktopEvent event = new DesktopEvent(this);
		final IDesktopListener[] listeners =
			(IDesktopListener[]) listenerList
				.getListeners(IDesktopListener.class);
		for (int index = 0; index < listeners.length; index++)
			listeners[index].desktopClosed(event);
	}

	/**
	 * Fired from run before any window is open.
	 */
	protected void fireDesktopOpening ()
	{
		if (listenerList.getListenerCount(IDesktopListener.class) == 0)
			return;

		final DesktopEvent event = new DesktopEvent(this);
		final IDesktopListener[] listeners =
			(IDesktopListener[]) listenerList
				.getListeners(IDesktopListener.class);
		for (int index = 0; index < listeners.length; index++)
			listeners[index].desktopOpening(event);
	}

	public IActionRegistry getActionRegistry ()
	{
		return this.actions;
	}

	public IDesktopWindow getActiveWindow ()
	{
		return windowManager.getActiveWindow();
	}

	/**
	 * Parameters come from the runtime context, so this works only after startup.
	 */
	private void fetchParameters ()
	{
		parameters = new PrismParameters(getRuntime());
	}

	public IPerspectiveEventSource getPerspectiveEventSource ()
	{
		return perspectiveEventSource;
	}

	public IPerspectiveRegistry getPerspectiveRegistry ()
	{
		return perspectives;
	}

	public IRuntimeContext getRuntime ()
	{
		return runtimeContext;
	}

	public IVisualComponentEventSource getVisualComponentEventSource ()
	{
		return visualComponentEventSource;
	}

	public IVisualComponentRegistry getVisualComponentRegistry ()
	{
		return components;
	}

	public IDesktopWindow[] getWindows ()
	{
		return windowManager.getWindows();
	}

	/**
	 * The help plugin is optional; when present it is pointed at the root pane of the newest
	 * window, replacing the one before.
	 */
	private void notifyHelpOfNewWindow (final IDesktopWindow window)
	{
		final IHelp helpPlugin = HelpUtilities.getHelp(this.runtimeContext);
		if (helpPlugin != null)
		{
			helpPlugin.setRootPane(window.getFrame().getRootPane());
		}
	}

	/**
	 * Help is told of the window before the window manager opens it.
	 */
	public IDesktopWindow openWindow (final String anActivePerspectiveId)
	{
		final DesktopWindow window =
			new DesktopWindow(this, this.getMenuFactory(),
				anActivePerspectiveId);
		notifyHelpOfNewWindow(window);
		windowManager.open(window);
		return window;
	}

	public void removeDesktopListener (final IDesktopListener aListener)
	{
		listenerList.remove(IDesktopListener.class, aListener);
	}

	public void removeWindowListener (final IDesktopWindowListener aListener)
	{
		windowManager.removeWindowListener(aListener);
	}

	/**
	 * installLogHandler runs first so the log window is already open when the look and feel
	 * updates every frame. Parameters are needed for the perspective list, the 508 check and the
	 * first perspective id.
	 */
	public void run (final IRuntime aRuntime, final ISplashScreen splash,
		final String[] args)
	{
		runtime = aRuntime;
		installLogHandler();
		setDefaultLookAndFeel();
		updateSplash(splash, "Fetching HealtheVet Desktop parameters");
		fetchParameters();

		updateSplash(splash, "Opening HealtheVet Desktop");
		fireDesktopOpening();
		createPerspectiveRegistry();

		// The 508 listener is added only while the parameters show no recorded notice, and before
		// openWindow so it sees the first window.
		if (!parameters.getSection508Notice())
			addWindowListener(new Section508WindowListener(this));

		openWindow(parameters.getDefaultPerspective());
		splash.close();

		// Created last because it reads the exit action from the active window.
		createInactivityListener();
	}

	private void installLogHandler ()
	{
		LogWindow.install(runtimeContext);
	}

	/**
	 * Ids keep the order they have in the parameters; an id with no internal descriptor is skipped
	 * silently. For example, parameters listing a, b, c with only a and c declared give a and c.
	 */
	private void createPerspectiveRegistry ()
	{
		perspectives = new PerspectiveRegistry();
		final String[] perspectiveIds = parameters.getPerspectiveIds();
		for (int index = 0; index < perspectiveIds.length; index++)
		{
			final IPerspectiveDescriptor descriptor =
				internalPerspectives.get(perspectiveIds[index]);
			if (descriptor != null)
				perspectives.add(descriptor);
		}
	}

	/**
	 * An unsupported look and feel is rethrown as IllegalStateException so it can leave
	 * Runnable.run; invokeAndWait wraps it, and the outer catch logs it, keeping the current look
	 * and feel.
	 */
	private void setDefaultLookAndFeel ()
	{
		try
		{
			final DesktopLookAndFeel lookAndFeel =
				new DesktopLookAndFeel(createPlafClassLoader());
			// On the event thread, which lays out the frames already open (the Log Output window).
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run ()
				{
					try
					{
						UIManager.setLookAndFeel(lookAndFeel);
					}
					catch (final UnsupportedLookAndFeelException exception)
					{
						throw new IllegalStateException(exception);
					}
					LookAndFeelUtilities.updateFrames();
				}
			});
		}
		catch (final Exception exception)
		{
                        exception.printStackTrace();
			getLogger().warning(
				"Unable to set the HealtheVet Desktop look and feel",
				exception);
		}
	}

	/**
	 * Adds the class loader of each plugin that declares a plafProvider extension to the shared
	 * delegating loader, so the look and feel can load classes from those plugins. Loaders that
	 * are not LinkedPluginLoader instances are left out.
	 */
	private ClassLoader createPlafClassLoader ()
	{
		final IDelegatingClassLoader result =
			ClassLoaderManager.getDelegatingLoader();
		final IExtension[] exts =
			runtimeContext.getPluginRegistry().getExtensions(
				"gov.va.med.hds.cd.prism.api.plafProvider");
		for (int index = 0; index < exts.length; index++)
		{
			final ClassLoader loader =
				exts[index].getDeclaringPluginDescriptor()
					.getPluginClassLoader();
			if (loader instanceof LinkedPluginLoader)
				result.addLoader((LinkedPluginLoader) loader);
		}
		// Relies on the delegating loader object also being a ClassLoader.
		return (ClassLoader) result;
	}

	/**
	 * Prepare this plugin for shutdown.
	 */
	public void shutdown ()
	{
		// A veto cannot stop shutdown: it is logged and the cleanup below still runs.
		try
		{
			close();
		}
		catch (final DesktopCloseVetoException veto)
		{
			getLogger().error("Unexpected veto during desktop close on prism "
				+ "shutdown", veto);
		}
		disposeInactivityListener();
		LogWindow.uninstall(runtimeContext);
		actions = null;
	}

	/**
	 * Instructs this plugin to startup.
	 * 
	 * @param aRuntime -
	 *            The runtime instance in which this plugin will run.
	 * @param aDescriptor -
	 *            The descriptor of this plugin.
	 */
	public void startup (final IRuntimeContext aRuntime,
		final IPluginDescriptor aDescriptor) throws Exception
	{
		// The context and descriptor are stored first because every create method below reads the
		// context.
		this.runtimeContext = aRuntime;
		this.prismDescriptor = aDescriptor;

		// Looked up by plugin id; each registrar created below receives this instance.
		this.workspace = (IWorkspace) aRuntime.getPluginInstance( "gov.va.med.hds.cd.workspace" );

		// Actions are read before the menu tree, which is built from them.
		this.createActionRegistry();
		this.createMenuTree();
		this.createVisualComponentRegistry();
		this.createInternalPerspectiveRegistry();

		this.createWorkspaceRegistrars();
	}

	/**
	 * One registrar listens on the desktop, one on windows and two on perspective events. Because
	 * startup calls this, all are in place before run fires desktop opening or opens a window.
	 */
	private void createWorkspaceRegistrars()
	{
		this.addDesktopListener( new SessionScopeRegistrar( this.getWorkspace() ) );
		this.addWindowListener( new PatientScopeRegistrar( this.getWorkspace() ) );
		this.getPerspectiveEventSource().addPerspectiveListener(
			new PerspectiveScopeRegistrar( this.getWorkspace() ) );
		this.getPerspectiveEventSource().addPerspectiveListener(
			new VisualComponentEventRegistrar( this.getRuntime(), this.getWorkspace() ) );
	}

	/**
	 * Each missing default id logs one error and nothing is thrown; a registry lacking undo and
	 * paste, for example, logs exactly two errors.
	 */
	private void validateDefaultActions ()
	{
		if (!actions.contains("gov.va.med.hds.cd.prism.action.exit"))
			getLogger().error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.exit");
		if (!actions.contains("gov.va.med.hds.cd.prism.action.undo"))
			getLogger().error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.undo");
		if (!actions.contains("gov.va.med.hds.cd.prism.action.redo"))
			getLogger().error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.redo");
		if (!actions.contains("gov.va.med.hds.cd.prism.action.cut"))
			getLogger().error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.cut");
		if (!actions.contains("gov.va.med.hds.cd.prism.action.copy"))
			getLogger().error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.copy");
		if (!actions.contains("gov.va.med.hds.cd.prism.action.paste"))
			getLogger().error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.paste");
		if (!actions.contains("gov.va.med.hds.cd.prism.action.delete"))
			getLogger()
				.error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.delete");
		if (!actions.contains("gov.va.med.hds.cd.prism.action.about"))
			getLogger().error(MISSING_ACTION_WARNING + "gov.va.med.hds.cd.prism.action.about");
            if ( !actions.contains( "gov.va.med.hds.cd.prism.action.print" ))
            {
                getLogger().error( MISSING_ACTION_WARNING
                    + "gov.va.med.hds.cd.prism.action.print" );
            }
            if ( !actions.contains( "gov.va.med.hds.cd.prism.action.printPreview" ) )
            {
                getLogger().error( MISSING_ACTION_WARNING
                    + "gov.va.med.hds.cd.prism.action.printPreview" );
            }
            if ( !actions.contains( "gov.va.med.hds.cd.prism.action.pageSetup" ) )
            {
                getLogger().error( MISSING_ACTION_WARNING
                    + "gov.va.med.hds.cd.prism.action.pageSetup" );
            }
	}

	/**
	 * Every message goes to the info log; only a splash screen that also implements
	 * IStatusNotifier shows it.
	 */
	private void updateSplash (final ISplashScreen splash, final String message)
	{
		getRuntime().getLogger(this.getClass()).info(message);
		if (!(splash instanceof IStatusNotifier))
			return;
		final IStatusNotifier notifier = (IStatusNotifier) splash;
		notifier.displayMessage(message);
	}

	/**
	 * Logger is named after this class and obtained from the runtime context, so it is available
	 * only after startup.
	 */
	private ILogger getLogger ()
	{
		return getRuntime().getLogger(this.getClass());
	}

	private IWorkspace getWorkspace()
	{
		return this.workspace;
	}
}
