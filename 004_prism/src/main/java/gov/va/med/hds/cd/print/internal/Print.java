/*
 * Keeps three listener lists and gives each listener the print, preview or page-setup handler
 * while the desktop's active window has an active visual component, or null otherwise. It
 * subscribes to the desktop's visual component events on the first add that finds the desktop.
 * After that, each open, close, activate or deactivate re-tells every listener. Page formats are
 * kept per desktop window and shared by all three actions in that window.
 */
package gov.va.med.hds.cd.print.internal;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentListener;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.prism.visualcomponent.VisualComponentEvent;
import gov.va.med.hds.cd.print.IPrintActionEnablingListener;
import gov.va.med.hds.cd.print.IPrintActionHandlerProvider;
import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The print plug-in: it performs the print actions of every window on the window's active visual
 * component, and enables them only while that window has an active visual component. Page Setup
 * sets the page format that Print and Print Preview use in that window.
 */
public class Print implements IPlugin, IPrintActionHandlerProvider, IVisualComponentListener
{
	private IRuntimeContext runtime;
	private IDesktop desktop;
	/**
	 * Windows are weak keys, so a format is dropped once its window is no longer referenced.
	 */
	private final Map pageFormats = new WeakHashMap();
	private final List printListeners = new ArrayList();
	private final List previewListeners = new ArrayList();
	private final List pageSetupListeners = new ArrayList();

	public void startup (IRuntimeContext aRuntime, IPluginDescriptor aDescriptor)
	{
		runtime = aRuntime;
	}

	public void shutdown ()
	{
	}

	/**
	 * Prints only if the user confirms the print dialog; printer failures are logged, not thrown
	 * to the caller.
	 */
	private final ActionListener printHandler = new ActionListener()
	{
		public void actionPerformed (ActionEvent e)
		{
			JComponent component = getActiveComponent();
			if (component == null)
				return;
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable(new ComponentPrintable(component), getPageFormat());
			try
			{
				if (job.printDialog())
					job.print();
			}
			catch (PrinterException exception)
			{
				runtime.getLogger(getClass()).error("unable to print", exception);
			}
		}
	};

	private final ActionListener previewHandler = new ActionListener()
	{
		public void actionPerformed (ActionEvent e)
		{
			JComponent component = getActiveComponent();
			if (component != null)
				showPreview(component);
		}
	};

	private final ActionListener pageSetupHandler = new ActionListener()
	{
		public void actionPerformed (ActionEvent e)
		{
			IDesktopWindow window = getDesktop().getActiveWindow();
			// pageDialog returns the format it was given when cancelled, so a cancel stores the
			// same format back.
			pageFormats.put(window, PrinterJob.getPrinterJob().pageDialog(getPageFormat()));
		}
	};

	public void addPrintActionEnablingListener (IPrintActionEnablingListener l)
	{
		add(printListeners, l);
	}

	public void addPrintPreviewActionEnablingListener (IPrintActionEnablingListener l)
	{
		add(previewListeners, l);
	}

	public void addPageSetupActionEnablingListener (IPrintActionEnablingListener l)
	{
		add(pageSetupListeners, l);
	}

	public void removePrintActionEnablingListener (IPrintActionEnablingListener l)
	{
		remove(printListeners, l);
	}

	public void removePrintPreviewActionEnablingListener (IPrintActionEnablingListener l)
	{
		remove(previewListeners, l);
	}

	public void removePageSetupActionEnablingListener (IPrintActionEnablingListener l)
	{
		remove(pageSetupListeners, l);
	}

	/**
	 * getDesktop fills the desktop field as a side effect, so only the first add that finds the
	 * desktop registers this listener. If the desktop can't be had, a later add tries again.
	 */
	private synchronized void add (List listeners, IPrintActionEnablingListener l)
	{
		// The desktop's component events follow its active window.
		if (desktop == null && getDesktop() != null)
			desktop.getVisualComponentEventSource().addVisualComponentListener(this);
		listeners.add(l);
		// A new listener is told its state at once: the handler belonging to its list, picked by
		// list identity, or null when nothing is active.
		l.printActionHandlerChanged(getActiveComponent() == null ? null
			: listeners == printListeners ? printHandler
			: listeners == previewListeners ? previewHandler : pageSetupHandler);
	}

	private synchronized void remove (List listeners, IPrintActionEnablingListener l)
	{
		listeners.remove(l);
		// Removed listeners are told null so their action is left disabled.
		l.printActionHandlerChanged(null);
	}

	/**
	 * Tells the print actions whether the active window now has something to print.
	 */
	private synchronized void update ()
	{
		// Page setup follows the same rule, so it is disabled too when no component is active.
		boolean printable = getActiveComponent() != null;
		tell(printListeners, printable ? printHandler : null);
		tell(previewListeners, printable ? previewHandler : null);
		tell(pageSetupListeners, printable ? pageSetupHandler : null);
	}

	private static void tell (List listeners, ActionListener handler)
	{
		// Runs only under update's lock, so add and remove wait until every listener has been
		// told.
		for (Iterator i = listeners.iterator(); i.hasNext();)
			((IPrintActionEnablingListener) i.next()).printActionHandlerChanged(handler);
	}

	public void componentOpened (VisualComponentEvent e)
	{
		// All four events recompute from the desktop's current state; the event itself is not
		// read.
		update();
	}

	public void componentClosed (VisualComponentEvent e)
	{
		update();
	}

	public void componentActivated (VisualComponentEvent e)
	{
		update();
	}

	public void componentDeactivated (VisualComponentEvent e)
	{
		update();
	}

	private IDesktop getDesktop ()
	{
		// A null result is not kept as found, so the next call looks up again.
		if (desktop == null)
			desktop = PrismUtilities.getDesktop(runtime);
		return desktop;
	}

	private synchronized PageFormat getPageFormat ()
	{
		IDesktopWindow window = getDesktop().getActiveWindow();
		PageFormat pageFormat = (PageFormat) pageFormats.get(window);
		// The first request in a window stores the default page, so the three actions share it
		// until Page Setup replaces it.
		if (pageFormat == null)
		{
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
			pageFormats.put(window, pageFormat);
		}
		return pageFormat;
	}

	private JComponent getActiveComponent ()
	{
		// No desktop, no active window or no active reference each give null, meaning nothing to
		// print.
		IDesktopWindow window = getDesktop() == null ? null : desktop.getActiveWindow();
		IVisualComponentReference active =
			window == null ? null : window.getVisualComponentEventSource().getActiveVisualComponent();
		return active == null ? null : active.getVisualComponent().getComponent();
	}

	/**
	 * Shows the pages as they would print, one image each, in a window of the desktop.
	 */
	private void showPreview (JComponent component)
	{
		PageFormat format = getPageFormat();
		ComponentPrintable printable = new ComponentPrintable(component);
		JPanel pages = new JPanel();
		pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
		// Renders white, paper-sized images with the same printable until it reports no more
		// pages; page 0 always exists, so the preview shows at least one page.
		for (int index = 0;; index++)
		{
			BufferedImage page = new BufferedImage((int) format.getWidth(),
				(int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			int result = printable.print(g, format, index);
			g.dispose();
			if (result != Printable.PAGE_EXISTS)
				break;
			pages.add(new JLabel(new ImageIcon(page)));
			pages.add(Box.createVerticalStrut(10));
		}
		JDialog preview = new JDialog(SwingUtilities.getWindowAncestor(component),
			"Print Preview");
		preview.getContentPane().add(new JScrollPane(pages));
		// The preview is 60 pixels wider than one page and fixed at 600 high.
		preview.setSize((int) format.getWidth() + 60, 600);
		preview.setLocationRelativeTo(component);
		preview.setVisible(true);
	}
}
