/*
 * Draws the startup splash window: an undecorated, centered frame whose image label paints a
 * version string, status messages, a progress bar with a percentage and an optional Cancel button
 * on top of the picture. Each public status method only changes fields and calls redraw, which
 * repaints the label unless a beginDisplayUpdate/endDisplayUpdate batch is open.
 * PaintLabel.paintComponent then reads the owner's fields and lays everything out from fixed pixel
 * offsets. The progress bar is shown only while max is above zero, and the same test decides where
 * the main message is placed.
 */
package gov.va.med.hds.cd.mum.boot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * <p>Title: Splash</p>
 * <p>Description: Splash screen</p>
 */

public class Splash extends JFrame implements IStatusNotifier, IBootConstants
{
	/**
	 * When false, redraw does nothing; only beginDisplayUpdate and endDisplayUpdate change it.
	 */
	private boolean redrawEnabled = true;

    //~ Constructors -----------------------------------------------------------------

    /** Construct splash screen. */
    public Splash()
    {
        /* no decorations */
        this.setUndecorated(true);

        /* set a white background */
        this.getContentPane().setBackground(Color.WHITE);

        /* create label containing splash image */
        splash = new PaintLabel(this, getSplashImage());

        /* set icons */
        ImageIcon icon = getSplashIcon();
        // Both images are looked up with getResource relative to this class's package.
        this.setIconImage(icon.getImage());

        /* create cancel button */
        cancel = new JButton("Cancel");
        // Absolute bounds work because a JLabel has no layout manager by default. The button stays
        // hidden until showCancelButton(true).
        cancel.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
        cancel.setVisible(false);

        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                button_actionPerformed(e);
            }
        });

        /* add components */
        splash.add(cancel);
        // pack sizes the frame to the image label, which has to happen before centering reads
        // getSize.
        getContentPane().add(splash);

        /* size and center frame */
        pack();
        // Centers the frame; for example, a 600x400 frame on a 1920x1080 screen is placed at (660,
        // 340).
        Dimension screen = getToolkit().getScreenSize();
        this.setLocation(
            (screen.width - this.getSize().width) / 2,
            (screen.height - this.getSize().height) / 2);

        /* show frame */
        this.setVisible(true);

        this.setTitle("HealtheVet Desktop");
    }

    public static ImageIcon getSplashImage()
    {
        // The image is loaded from beside the Splash class.
        return new ImageIcon(Splash.class.getResource("SplashScreen.jpg"));
    }

    public static ImageIcon getSplashIcon()
    {
        return new ImageIcon(Splash.class.getResource("SplashIcon.gif"));
    }

    //~ Methods ----------------------------------------------------------------------

    /** Show progress bar. */
    public void showProgressBar(long maxValue, String message)
    {
        // Starting a new bar resets progress to zero and replaces the main message.
        max = maxValue;
        this.message = message;
        progress = 0;
        redraw();
    }

    /** Update progress bar. */
    public void updateProgressBar(long value)
    {
        // The argument is a delta, not an absolute position, so progress is accumulated and
        // clamped to 0..max. For example, max 100, progress 95 and an update of 10 give 100.
        progress += value;

        if (progress < 0)
        {
            progress = 0;
        }
        else if (progress > max)
        {
            progress = max;
        }

        redraw();
    }

    public void updateProgressBarMax(long value)
    {
        // Also a delta. max is floored at 0, and a max of 0 hides the bar; progress is not
        // re-clamped here.
        max += value;

        if (max < 0)
        {
            max = 0;
        }

        redraw();
    }

    /** Update progress bar message. */
    public void updateProgressMessage(String message)
    {
        // The text is split at the first carriage return into two lines drawn under the main
        // message; without one, only message2 is set. The argument must not be null, since indexOf
        // is called on it.
        int idx = message.indexOf('\r');
        if (idx >= 0)
        {
            message2 = message.substring( 0, idx);
            message3 = message.substring( idx + 1);
        } 
        else
        {
            message2 = message;
            message3 = null;
        }

        redraw();
    }

    public void hideProgressBar()
    {
        // Zero max is the hidden state tested by paintComponent; progress and messages are kept.
        max = 0;
        redraw();
    }

    /** Display message. */
    public void displayMessage(String message)
    {
        this.message = message;
        redraw();
    }

	/** Display version. */
	public void setVersion(String version)
	{
		// Repaints only when the value actually changes, comparing null safely in both directions.
		if (version == null)
		{
			if (this.version != null)
			{
				this.version = version;
				redraw();
			}
		}
		else
		{
			if (!version.equals(this.version))
			{
				this.version = version;
				redraw();
			}
		}		
	}   
 
    public void showCancelButton(boolean value)
    {
        cancel.setVisible(value);
        redraw();
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    /** Close. */
    public void close()
    {
        // Hides the frame, then releases its native resources.
        this.setVisible(false);
        this.dispose();
    }


    /** Redraw.*/
    private void redraw()
    {
		if (redrawEnabled)
		{
        	splash.repaint();
		}
    }

    //~ Instance variables -----------------------------------------------------------

    GradientPaint gp;

	String message;
	String lastVersion;
	String version;
	String message2;
    String message3;
	String cancelMessage;

	private static final String FONT_NAME = "Century Gothic";
	private static final int LARGE_FONT_SIZE = 18;
	private static final int SMALL_FONT_SIZE = 14;

	private static final String VERSION_FONT_NAME = "Arial";
	private static final int VERSION_FONT_SIZE = 16;

	Font versionFont;
	Font boldFont;	
	Font normalFont;
	Dimension size;

    Color statusBarColorLeft = new Color(0xe2, 0xe9, 0xf5);
    Color statusBarColorRight = new Color(0x3e, 0x1e, 0x69);
    
	/**
	 * Layout offsets in pixels from the top of the label: the main message sits at 232 with a bar
	 * or 258 without, the second line at 252 or 262, the third line at 272, and the bar top at
	 * 284.
	 */
	private final int offsetY = 210;
	private final int messageY = offsetY + 22;
	private final int messageY2 = offsetY + 42;
	private final int messageY4 = offsetY + 62;
	private final int messageY3 = offsetY + 48;
	private final int barY = offsetY + 74;
    /**
     * Shifts a lone second line down by 10 so it sits midway between where two lines would go (252
     * and 272).
     */
    private final int twoMessageOffset = 10;
	/**
	 * Left and right margin of the bar; the bar width becomes the label width minus twice this
	 * value.
	 */
	private final int barGap = 34;
    private final int barHeight = 23;
	private final int versionDX = 49;
	private final int versionDY = 22;
    private final int buttonHeight = 24;
    private final int buttonWidth = 75;    
    private final int buttonX = 514;
    private final int buttonY = 255;
	int versionX;
	int versionY;
    /**
     * Computed lazily on the first paint from the label width; 0 means not yet known.
     */
    int barWidth = 0;
    
	/**
	 * The bar and its percentage are drawn only while max is above 0. After each updateProgressBar
	 * call, progress lies between 0 and max.
	 */
	long max;
	long progress;

    private JLabel splash;
    private JButton cancel;
    private boolean canceled;

	/**
	 * Image label that draws the status text over its picture. It keeps no state of its own and
	 * caches fonts, size and layout values in the owning Splash.
	 */
	public static class PaintLabel extends JLabel
	{
		private final Splash owner;

		public PaintLabel(Splash owner, Icon image)
		{
			super(image);
			this.owner = owner;
		} 

		protected void paintComponent(Graphics graphics)
		{
			super.paintComponent(graphics);
			Graphics2D g = (Graphics2D) graphics;

			// Size, bar width and fonts are computed on the first paint and then reused.
			if (owner.size == null)
			{
				owner.size = this.getSize();
			}

            if (owner.barWidth == 0)
            {
                // For example, a 600-pixel-wide label gives a bar 600 - 68 = 532 pixels wide.
                owner.barWidth = owner.size.width - 2 * owner.barGap;
            }
            
			g.setColor(Color.white);
		
			if (owner.normalFont == null)
			{  
				owner.normalFont = new Font(FONT_NAME, Font.PLAIN, SMALL_FONT_SIZE);
				owner.boldFont = new Font(owner.normalFont.getName(), Font.BOLD, LARGE_FONT_SIZE);
			}

			if (owner.version != null)
			{
				if (owner.versionFont == null)
				{  
					owner.versionFont = new Font(VERSION_FONT_NAME, Font.BOLD, VERSION_FONT_SIZE);
				}

				g.setFont(owner.versionFont);
							
				// The version is right-aligned, and its position is recomputed only when the
				// string changed since the last paint. Its right edge sits 49 pixels in from the
				// label's right edge, and its baseline sits 22 pixels plus the text height above
				// the bottom.
				if (!owner.version.equals(owner.lastVersion))
				{
					Rectangle2D versionRect = g.getFontMetrics().getStringBounds(owner.version, g);
					owner.versionX = owner.size.width - owner.versionDX - (int) versionRect.getWidth();
					owner.versionY = owner.size.height - owner.versionDY - (int) versionRect.getHeight();
					owner.lastVersion = owner.version;
				}

				g.drawString(owner.version, owner.versionX, owner.versionY);
			}

			if (owner.message != null)
			{
				int y;
				// With a bar, the main message sits above it; without one, it moves down 26
				// pixels.
				if (owner.max > 0)
				{
					y = owner.messageY;
				}
				else
				{
					y = owner.messageY3;
				}
				
				g.setFont(owner.boldFont); 
				try                                             
				{
					int x = (owner.size.width - g.getFontMetrics().stringWidth(owner.message)) / 2;                                                                              
					g.drawString(owner.message, x, y);                                                                                 
				}                                               
				finally                                                                                                                                   
				{                                               
					// Restored in finally so that message2 and message3 are drawn in the smaller
					// plain font.
					g.setFont(owner.normalFont);                                           
				}
			}
            
			if (owner.max > 0)
			{
				if (owner.message2 != null)
				{
					int x = (owner.size.width - g.getFontMetrics().stringWidth(owner.message2)) / 2;
                    int y = owner.messageY2;
                    if (owner.message3 == null)
                    {
                        y += owner.twoMessageOffset;
                    }
					g.drawString(owner.message2, x, y);
                    if (owner.message3 != null)
                    {
					    x = (owner.size.width - g.getFontMetrics().stringWidth(owner.message3)) / 2;
 					    g.drawString(owner.message3, x, owner.messageY4);
                    }
				}

				if (owner.max > 0)
				{
					g.drawRect(owner.barGap, owner.barY, owner.barWidth + 1, owner.barHeight);

					// Integer math truncates; for example, progress 25 of max 200 with a 532-pixel
					// bar gives 12% and a 66-pixel fill.
					long pcentLong = owner.progress * 100 / owner.max;
					long xLong = owner.progress * owner.barWidth / owner.max;

					int x = (int) xLong;
					int xx = (int) pcentLong;

					String pcnt = Long.toString(xx) + '%';

					// Forces a full-width fill at or past the end, so truncation cannot leave a
					// gap.
					if (owner.progress >= owner.max)
					{
						x = owner.barWidth;
					}

					if (x > 0)
					{
						// Built once and cached, since the bar geometry does not change after the
						// first paint.
						if (owner.gp == null)
						{
							owner.gp = new GradientPaint(owner.barGap + 1, owner.barY + 1, owner.statusBarColorLeft,
                                  owner.barWidth + 1, owner.barHeight - 1, owner.statusBarColorRight);
						}

						g.setPaint(owner.gp);
                        Rectangle2D rect = new Rectangle2D.Double(owner.barGap + 1, owner.barY + 1, x, owner.barHeight - 1);
                        g.fill(rect);
					}

					try                                             
					{
						g.setColor(Color.white);
						g.setFont(owner.boldFont);

						x = ((owner.barWidth - g.getFontMetrics().stringWidth(pcnt)) / 2)
							+ owner.barGap + 1;
						// The percentage is centered horizontally over the bar, with its baseline
						// 18 pixels below the bar top.
						int y = owner.barY + LARGE_FONT_SIZE;
						g.drawString(pcnt, x, y);                                 
					}                                               
					finally                                                                                                                                   
					{
						// Returns to normal paint mode and the plain font for any later drawing in
						// this pass.
						g.setPaintMode();                                               
						g.setFont(owner.normalFont);                                           
					}
				}
			}
		}
	}  

    /**
     * Marks the splash as canceled for good, since nothing resets the flag. It then swaps the main
     * message for the text given to setCancelMessage, clears the secondary lines and hides the
     * bar.
     */
    void button_actionPerformed(ActionEvent e)
    {
        canceled = true;
		message = cancelMessage;
		message2 = null;
		message3 = null;
		max = 0;
        redraw();
    }
        
	/**
	 * Re-enabling triggers one repaint, so changes made while redrawing was disabled become
	 * visible.
	 */
	private void setRedrawEnabled(boolean b)
	{
		redrawEnabled = b;
		if (redrawEnabled)
		{
			redraw();
		}
	}
	
	public void beginDisplayUpdate()
	{
		setRedrawEnabled(false);		
	}
	
	public void endDisplayUpdate()
	{
		setRedrawEnabled(true);	
	}

	public void setCancelMessage(String message)
	{
		// Only stored, with no immediate repaint; the text is shown when Cancel is pressed.
		this.cancelMessage = message;
	}

}
