/*
 * Buffers boot-time status calls until a splash window exists, then forwards them to it. The
 * constructor starts a background thread that runs init, which builds the Splash and replays every
 * cached call in its original order inside one batched display update. Until then, each
 * synchronized public method stores a Command instead of touching the window. The Notifier's own
 * lock guards splash and the command list, while a separate monitor object lets
 * ensureWindowDisplayed block until init has finished. A close requested before the window exists
 * is remembered, and init carries it out right after the window is built.
 */
package gov.va.med.hds.cd.mum.boot;

import gov.va.med.hds.cd.mum.boot.plaf.desktop.LookAndFeelLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: Notifier</p>
 * <p>Description: Notifies user of start up process</p>
 */

public class Notifier implements IStatusManager
{

    /**
     * Command codes stored in cached Command entries and matched by the switch in init; each code
     * maps to exactly one Splash method.
     */
    private static final int SHOW_PROGRESS_BAR = 1;
    private static final int UPDATE_PROGRESS_BAR = 2;
    private static final int UPDATE_PROGRESS_BAR_MAX = 3;
    private static final int UPDATE_PROGRESS_MESSAGE = 4;
    private static final int HIDE_PROGRESS_BAR = 5;
    private static final int SET_VERSION = 6;
    private static final int DISPLAY_MESSAGE = 7;
    private static final int SHOW_CANCEL_MESSAGE = 8;
    private static final int SET_CANCEL_MESSAGE = 9;

    /**
     * The window is built off the caller's thread, so construction returns at once and early
     * status calls land in the command cache.
     */
    public Notifier()
    {
        Thread thread = new SplashThread(this);
        thread.setName("Splash Screen Thread");
        thread.start();
    }

    /**
     * Blocks until init has finished without taking the Notifier lock, which init holds while it
     * builds the window. It returns at once if the window already exists or close has already run.
     */
    public void ensureWindowDisplayed()
    {
        if (!running || splash != null)
        {
            return;
        }

        synchronized(monitor)
        {
            // Loops rather than waiting once, so a wakeup before initDone is set, or an interrupt,
            // leads back to waiting. initDone is set in init's finally block, so a failed init
            // still releases waiters.
            while (running && splash == null && !initDone)
            {
                try
                {
                    monitor.wait();
                }
                catch (InterruptedException e)
                {
                    /* skip it */
                }
            }
        }
    }

    public synchronized void showProgressBar(long maxValue, String message)
    {
        // While no window exists the call is cached for replay; every other forwarding method
        // below follows the same pattern.
        if (splash == null)
        {
            cacheCommand(SHOW_PROGRESS_BAR, maxValue, message);
        }
        else
        {
            splash.showProgressBar(maxValue, message);
        }
    }

    public synchronized void updateProgressBar(long value)
    {
        if (splash == null)
        {
            // Each increment is cached separately because Splash adds the value to its current
            // progress. For example, showProgressBar(10, ...) followed by updates of 3 and 4
            // replays to a progress of 7.
            cacheCommand(UPDATE_PROGRESS_BAR, value, null);
        }
        else
        {
            splash.updateProgressBar(value);
        }
    }

    public synchronized void updateProgressBarMax(long value)
    {
        if (splash == null)
        {
            cacheCommand(UPDATE_PROGRESS_BAR_MAX, value, null);
        }
        else
        {
            splash.updateProgressBarMax(value);
        }
    }

    public synchronized void updateProgressMessage(String message)
    {
        if (splash == null)
        {
            cacheCommand(UPDATE_PROGRESS_MESSAGE, 0, message);
        }
        else
        {
            splash.updateProgressMessage(message);
        }
    }

    public synchronized void hideProgressBar()
    {
        if (splash == null)
        {
            cacheCommand(HIDE_PROGRESS_BAR, 0, null);
        }
        else
        {
            splash.hideProgressBar();
        }
    }

    public synchronized void displayMessage(String message)
    {
        if (splash == null)
        {
            cacheCommand(DISPLAY_MESSAGE, 0, message);
        }
        else
        {
            splash.displayMessage(message);
        }
    }

	
	public synchronized void setVersion(String version)
	{
		if (splash == null)
		{
			cacheCommand(SET_VERSION, 0, version);
		}
		else
		{
			splash.setVersion(version);
		}
	}

    public synchronized void showCancelButton(boolean value)
    {
        if (splash == null)
        {
            // The boolean is stored as 1 or 0 in the numeric slot, and init turns it back with
            // value == 1.
            cacheCommand(SHOW_CANCEL_MESSAGE, value ? 1 : 0, null);
        }
        else
        {
            splash.showCancelButton(value);
        }
    }

    public synchronized boolean isCanceled()
    {
        // Before the window exists nobody can have pressed Cancel, so false is returned.
        if (splash == null)
        {
            return false;
        }
        else
        {
            return splash.isCanceled();
        }
    }

    public synchronized void close()
    {
        // With no window yet, init sees this flag right after creating the Splash and closes it
        // instead of replaying commands.
        if (splash == null)
        {
            closePending = true;
        }
        else
        {
            // Returns at once here because splash is non-null. The window is then disposed and the
            // state is reset, so later isCanceled calls return false.
            ensureWindowDisplayed();
            splash.close();
            splash = null;
            if (commands != null)
            {
                commands.clear();
                commands = null;
            }
            closePending = false;
            // Clearing running makes ensureWindowDisplayed return immediately from now on.
            running = false;
        }
    }

    private void cacheCommand(int command, long value, String text)
    {
        // The list is created lazily and set back to null once it is replayed or discarded, so
        // null means nothing is pending.
        if (commands == null)
        {
            commands = new ArrayList();
        }
        commands.add(new Command(command, value, text));
    }

    /**
     * Thread that runs init once and then drops its reference to the Notifier.
     */
    private static class SplashThread extends Thread
    {
        private Notifier notifier;

        public SplashThread(Notifier notifier)
        {
            this.notifier = notifier;
        }

        public void run()
        {
            try
            {
                notifier.init();
            }
            finally
            {
                notifier = null;
            }
        }
    }

    /**
     * Runs on the splash thread. Holding the Notifier lock for the whole body makes status calls
     * from other threads wait until the cache has been replayed, so none can slip in between
     * replayed commands.
     */
    synchronized void init()
    {
        try
        {
            // Guards against building a second window.
            if (splash != null)
            {
                return;
            }

            /* set the look and feel before the first swing component is created */
            LookAndFeelLauncher.initDefaultLookAndFeel();

            splash = new Splash();

            // A close requested before the window existed wins over any cached commands, which
            // close then discards.
            if (closePending)
            {
                close();
            }
            else if (commands != null)
            {
                // Redrawing is suspended during replay so the window repaints once, at
                // endDisplayUpdate, instead of once per cached command.
                splash.beginDisplayUpdate();
                try
                {
                    for (int i = 0; i < commands.size(); i++)
                    {
                        Command cmd = (Command) commands.get(i);
                        switch (cmd.command)
                        {
                            case SHOW_PROGRESS_BAR:
                                splash.showProgressBar(cmd.value, cmd.text);
                                break;

                            case UPDATE_PROGRESS_BAR:
                                splash.updateProgressBar(cmd.value);
                                break;

                            case UPDATE_PROGRESS_BAR_MAX:
                                splash.updateProgressBarMax(cmd.value);
                                break;

                            case UPDATE_PROGRESS_MESSAGE:
                                splash.updateProgressMessage(cmd.text);
                                break;

                            case HIDE_PROGRESS_BAR:
                                splash.hideProgressBar();
                                break;

                            case SET_VERSION:
                                splash.setVersion(cmd.text);
                                break;

                            case DISPLAY_MESSAGE:
                                splash.displayMessage(cmd.text);
                                break;

                            case SHOW_CANCEL_MESSAGE:
                                splash.showCancelButton(cmd.value == 1);
                                break;

                            case SET_CANCEL_MESSAGE:
                                splash.setCancelMessage(cmd.text);
                                break;
                        }
                    }
                }
                finally
                {
                    // Placed in finally so that a failing command still re-enables redrawing.
                    splash.endDisplayUpdate();
                }

                commands.clear();
                commands = null;
            }
        }
        finally
        {
            /* this will wake up the boot process that may be waiting on the
                splash screen */
            synchronized (monitor)
            {
                initDone = true;
                monitor.notifyAll();
            }
        }
    }

    /**
     * One cached status call: the code, a numeric argument (stored as 0 where unused) and a text
     * argument (null for purely numeric codes).
     */
    private class Command
    {
        int command;
        long value;
        String text;

        public Command(int command, long value, String text)
        {
            this.command = command;
            this.value = value;
            this.text = text;
        }
    }

    /**
     * Set by close when no window exists yet, and read once by init.
     */
    private boolean closePending = false;
    private List commands;
    /**
     * Used only for the wait/notify handshake between init and ensureWindowDisplayed, kept
     * separate from the Notifier lock.
     */
    private Object monitor = new Object();
    private boolean running = true;
    private boolean initDone = false;
    private Splash splash;

	/**
	 * Neither this nor endDisplayUpdate is synchronized or cached, so before the window exists
	 * these calls have no effect.
	 */
	public void beginDisplayUpdate()
	{
		if (splash != null)
		{
			splash.beginDisplayUpdate();
		}		
	}
	
	public void endDisplayUpdate()
	{
		if (splash != null)
		{
			splash.endDisplayUpdate();
		}		
	}	

	public synchronized void setCancelMessage(String message)
	{
		if (splash == null)
		{
			cacheCommand(SET_CANCEL_MESSAGE, 0, message);
		}
		else
		{
			splash.setCancelMessage(message);
		}				
	}
}
