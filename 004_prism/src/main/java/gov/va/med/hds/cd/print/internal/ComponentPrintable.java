/*
 * Scales the component down to the imageable width, never up, and prints one page-tall band of it
 * per page index.
 */
package gov.va.med.hds.cd.print.internal;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * Prints a component scaled down to the page width, cut into pages from top to bottom.
 */
public class ComponentPrintable implements Printable
{
	private final JComponent component;

	public ComponentPrintable (JComponent component)
	{
		this.component = component;
	}

	public int print (Graphics graphics, PageFormat format, int pageIndex)
	{
		// Example: width 1000 on a 500-wide page gives scale 0.5, so a 700-high page covers 1400
		// pixels; a 3000-high component prints pages 0 to 2.
		double scale = Math.min(1.0, format.getImageableWidth() / Math.max(1, component.getWidth()));
		double pageHeight = format.getImageableHeight() / scale;
		if (pageIndex * pageHeight >= Math.max(1, component.getHeight()))
			return NO_SUCH_PAGE;
		Graphics2D g = (Graphics2D) graphics;
		g.translate(format.getImageableX(), format.getImageableY());
		// Clipping before scaling keeps the clip in page units, cutting off the next band.
		g.clipRect(0, 0, (int) format.getImageableWidth(), (int) format.getImageableHeight());
		g.scale(scale, scale);
		g.translate(0, -pageIndex * pageHeight);
		component.printAll(g);
		return PAGE_EXISTS;
	}
}
