/*
 * Paints a horizontal gradient from the background color to a fully transparent copy of it, then
 * paints its children on top. The String constructors build a bold title and, when one is given,
 * an italic subtitle stacked in a transparent panel on the left, with a separator along the
 * bottom. The other constructors build no title, so setTitle needs one of the String constructors
 * to have run first. Direction decides which side holds the solid color.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class GradientPanel extends JPanel {
  private Color backgroundColor = new Color(0,0,128);       // background for title bar
  private Color foregroundColor = new Color(255,255,255);   // foreground color  

  private JSeparator separator = new JSeparator();        // bottom separator.
  private JLabel titleLabel;
  private JLabel subTitleLabel;
  private JPanel titlePanel = new JPanel();
  
  /**
   * Compared only against LEFT_TO_RIGHT; any other value paints like RIGHT_TO_LEFT.
   */
  private int direction = LEFT_TO_RIGHT;  //LEFT_TO_RIGHT or RIGHT_TO_LEFT
  
  public static int LEFT_TO_RIGHT = 0;
  public static int RIGHT_TO_LEFT = 1;

  public GradientPanel(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }
  public GradientPanel(LayoutManager layout) {
    super(layout);
  }
  public GradientPanel(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }
  public GradientPanel() {
    super();
  }
  /**
   * Uses the default navy background, white text and left-to-right direction, with no subtitle.
   */
  public GradientPanel(String title) {
    initTitle(title,"");
  }

  
  public GradientPanel(String title, String subTitle, Color foregroundColor, 
      Color backgroundColor, int direction) {
    super();
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.direction = direction;
    initTitle(title, subTitle);
  }

  private void initTitle(String title, String subTitle) {
    titleLabel = new JLabel(title);
    titleLabel.setForeground(foregroundColor);
    titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    // Derived from the panel's font as it is at construction time.
    titleLabel.setFont(getFont().deriveFont(Font.BOLD)); 
    titleLabel.setOpaque(false);
    
    titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
    titlePanel.add(titleLabel);
    titlePanel.setOpaque(false);  // allow background gradient to show
    
    // Only an exactly empty subtitle skips the second label and the extra vertical padding.
    if (!"".equals(subTitle)) {
      subTitleLabel = new JLabel(subTitle); 
      subTitleLabel.setFont(getFont().deriveFont(Font.ITALIC));
      subTitleLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 0));
      titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
      titlePanel.add(subTitleLabel);   
      titlePanel.add(Box.createVerticalGlue());
    }
    
    setLayout(new BorderLayout());
    add(titlePanel, BorderLayout.WEST);
    add(separator, BorderLayout.SOUTH);       

  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }

  /**
   * Overrides paint without calling super, so the gradient fill and children are drawn but no
   * border is painted.
   */
  public void paint(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;
    
    //Create gradient paint
    Color c1 = (direction == LEFT_TO_RIGHT ? backgroundColor :
        new Color(backgroundColor.getRed(),backgroundColor.getGreen(),
            backgroundColor.getBlue(),0)); 

    Color c2 = (direction == LEFT_TO_RIGHT ? 
        new Color(backgroundColor.getRed(),backgroundColor.getGreen(),
            backgroundColor.getBlue(),0) : backgroundColor); 
    
    
    // With width 200, left-to-right, x=0 is the solid color, x=100 is about half alpha and x=200
    // is fully transparent.
    GradientPaint gp = new GradientPaint(0, 0, c1, this.getWidth(), 0, c2);
    g2.setPaint(gp);

    //Create rectangle
    Rectangle2D rect = new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight());
    //Fill it
    g2.fill(rect);
    
    paintChildren(g);    
  }

}
