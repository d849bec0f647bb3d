package gov.va.med.hds.cd.spectrum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that draws branch nodes in bold and leaves in plain, and shows a tooltip only
 * when the node text does not fit.
 */
public class OutlineRenderer extends DefaultTreeCellRenderer
{
	private ImageIcon leafIcon;
	private ImageIcon folderClosedIcon;
	private ImageIcon folderOpenIcon;

	private Font plainFont = null,
				boldFont = null;
	
	private boolean useBold = true;
	
	public static final int
		USE_DEFAULT_ICONS = 0,
		USE_OUTLINE_ICONS = 1,
		SUPPRESS_ICONS = 2;
	 	
	//-------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------
	
	/**
	* No-arg constructor that keeps the default icons and will be used by
	* OutlineTree constructor.
	*/
	public OutlineRenderer()
	{
	}

	/**
	* Constructor that chooses the set of icons to be used
	* according to the given style.
	*
	* @param iconStyle integer choosing the icons to be used.
	*/
	public OutlineRenderer(int iconStyle)
	{
		// Any other style, including USE_DEFAULT_ICONS, keeps the look-and-feel icons inherited
		// from DefaultTreeCellRenderer.
		switch (iconStyle) {
            case USE_OUTLINE_ICONS: 
            	//load icons with .gif suffix
            	leafIcon = new ImageIcon(OutlineRenderer.class.getResource("leaficon.gif"));
            	folderClosedIcon = new ImageIcon(OutlineRenderer.class.getResource("folderClosed.gif"));
            	folderOpenIcon = new ImageIcon(OutlineRenderer.class.getResource("folderOpen.gif"));
            	
            	//The methods in DefaultTreeCellRenderer allow setting icons
            	//for the different node types (leaf, collapsed, expanded).
            	//This is hardcoded to expect 3 icons.
            	
            	//Set the icon for leaf nodes.
            	setLeafIcon(leafIcon);
            	
            	//Set the icon for collapsed nodes.
            	setClosedIcon(folderClosedIcon);
            
            	//Set the icon for expanded nodes.
            	setOpenIcon(folderOpenIcon);
            	break;
            case SUPPRESS_ICONS:
            	// Null icons make every node draw as text only.
            	setLeafIcon( null );
            	setClosedIcon( null );
            	setOpenIcon( null );
        }
	}

	/**
	* Constructor that will use the specific
	* set of icons that you pass in and will be used by
	* OutlineTree constructor.
	*
	* @param leafIcon an ImageIcon.
	* @param folderClosedIcon an ImageIcon.
	* @param folderOpenIcon an ImageIcon.
	*/
	public OutlineRenderer(ImageIcon leafIcon,
									 ImageIcon folderClosedIcon,
									 ImageIcon folderOpenIcon
									 )
	{
		setLeafIcon(leafIcon);
		setClosedIcon(folderClosedIcon);
		setOpenIcon(folderOpenIcon);
	}

	

	//----------------------------------------------------------
	// OVERRIDDEN METHODS
	//----------------------------------------------------------
	
	private Font getFont(boolean bold)
	{
		// With bold off, the cached plain font is returned as is, so it stays null until a call
		// with bold on has filled the cache.
		if (!isUseBold()) return plainFont;
		
		// Both fonts are derived once from the first non-null font and then cached, so later font
		// changes on the renderer are not picked up.
		if (null == plainFont)
		{
			Font defaultFont = getFont();
			if (null == defaultFont) return null;
			
			plainFont = defaultFont.deriveFont(Font.PLAIN);
			boldFont = defaultFont.deriveFont(Font.BOLD);
		}
		return bold ? boldFont : plainFont;
		
	}
	/*
	* Configures the renderer based on the passed in components.
	* The value is set from messaging the tree with
	* <code>convertValueToText</code>, which ultimately invokes <code>toString</code>
	* on <code>value</code>.
	*  The foreground color is set based on the selection and the icon
	* is set based on the <code>leaf</code> and <code>expanded</code> parameters.
	*/
	public Component getTreeCellRendererComponent(	JTree outlineTree,
													Object value,
													boolean sel,
													boolean expanded,
													boolean leaf,
													int row,
													boolean hasFocus
													)
	{
		super.getTreeCellRendererComponent(		outlineTree,
												value,
												sel,
												expanded,
												leaf,
												row,
												hasFocus
												);
		// Non-leaf nodes get the bold font and leaves the plain one.
		Font f = getFont(!leaf);
		setFont(f);
		// This writes a UIManager default, so it changes the tooltip font for every component that
		// reads ToolTip.font afterwards, not only this tree.
		UIManager.put("ToolTip.font", f);
		setToolTipText(getText());
  		setBackground(outlineTree.getBackground());
		
		return this;
	}	

	/**
	 * A tooltip appears only when the text is clipped, that is, when the minimum width is larger
	 * than the current width. Empty or null text gives no tooltip.
	 */
	@Override
	public String getToolTipText(MouseEvent event)
	{
		String text = getText();
		if (null == text || 0 == text.length()) return null;
		
		Dimension currSize = this.getSize();
		Dimension minSize = this.getMinimumSize();
		
		if (minSize.width > currSize.width) return text;
		else return null;
		
	}

	/**
	 * Returns the text bounds in the renderer's own coordinates, laid out the same way a label
	 * lays itself out. Returns null when there is neither an icon nor text, or when no Graphics is
	 * given.
	 */
	public Rectangle getTextRectangle(Graphics g)
	{
		String text = this.getText(); 
        Icon icon = (this.isEnabled()) ? this.getIcon() :
        	this.getDisabledIcon();
        
		if ((icon == null) && (text == null))
        	return null;
            
        Rectangle paintIconR = new Rectangle();
        Rectangle paintTextR = new Rectangle();
        Rectangle paintViewR = new Rectangle();
        Insets paintViewInsets = new Insets(0,0,0,0);
		paintViewInsets = this.getInsets(paintViewInsets);
        paintViewR.x = paintViewInsets.left;
        paintViewR.y = paintViewInsets.top;
        // The view area is the component size less its insets. For example, a width of 120 with
        // left and right insets of 2 gives 116.
        paintViewR.width = this.getWidth() -  (paintViewInsets.left + paintViewInsets.right);
    	paintViewR.height = this.getHeight() - (paintViewInsets.top + paintViewInsets.bottom);
            
        // Only layoutCompoundLabel needs the Graphics, for its font metrics.
        if (g == null) return null;

        SwingUtilities.layoutCompoundLabel(
                   	this,
                   	g.getFontMetrics(),
                   	text,
                   	icon,
                   	this.getVerticalAlignment(),
                   	this.getHorizontalAlignment(),
                   	this.getVerticalTextPosition(),
                   	this.getHorizontalTextPosition(),
                   	paintViewR,
                   	paintIconR,
                   	paintTextR,
                   	this.getIconTextGap()
       			);

		return paintTextR; 
	}
	//----------------------------------------------------------
	// UTILITY METHODS
	//----------------------------------------------------------
	private void debug(String message)
	{
		System.out.println(message);
	}

	//----------------------------------------------------------
	// GETTER/SETTER METHODS
	//----------------------------------------------------------

	public boolean isUseBold()
	{
		return useBold;
	}
	public void setUseBold(boolean useBold)
	{
		this.useBold = useBold; 
	}
}
