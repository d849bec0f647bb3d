package gov.va.med.hds.cd.print.internal;

import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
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
 * component. Page Setup sets the page format that Print and Print Preview use.
 */
public class Print implements IPlugin, IPrintActionHandlerProvider
{
	private IRuntimeContext runtime;
	private PageFormat pageFormat;

	public void startup (IRuntimeContext aRuntime, IPluginDescriptor aDescriptor)
	{
		runtime = aRuntime;
	}

	public void shutdown ()
	{
	}

	public void addPrintActionEnablingListener (IPrintActionEnablingListener l)
	{
		l.printActionHandlerChanged(new ActionListener()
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
		});
	}

	public void addPrintPreviewActionEnablingListener (IPrintActionEnablingListener l)
	{
		l.printActionHandlerChanged(new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				JComponent component = getActiveComponent();
				if (component != null)
					showPreview(component);
			}
		});
	}

	public void addPageSetupActionEnablingListener (IPrintActionEnablingListener l)
	{
		l.printActionHandlerChanged(new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				pageFormat = PrinterJob.getPrinterJob().pageDialog(getPageFormat());
			}
		});
	}

	public void removePrintActionEnablingListener (IPrintActionEnablingListener l)
	{
		l.printActionHandlerChanged(null);
	}

	public void removePrintPreviewActionEnablingListener (IPrintActionEnablingListener l)
	{
		l.printActionHandlerChanged(null);
	}

	public void removePageSetupActionEnablingListener (IPrintActionEnablingListener l)
	{
		l.printActionHandlerChanged(null);
	}

	private synchronized PageFormat getPageFormat ()
	{
		if (pageFormat == null)
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
		return pageFormat;
	}

	private JComponent getActiveComponent ()
	{
		IDesktop desktop = PrismUtilities.getDesktop(runtime);
		IDesktopWindow window = desktop == null ? null : desktop.getActiveWindow();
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
		preview.setSize((int) format.getWidth() + 60, 600);
		preview.setLocationRelativeTo(component);
		preview.setVisible(true);
	}
}
