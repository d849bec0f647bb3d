package gov.va.med.hds.cd.spectrum.plaf.basic;

import gov.va.med.hds.cd.spectrum.MultiSplitPane;
import gov.va.med.hds.cd.spectrum.plaf.MultiSplitPaneUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The basic look and feel delegate of MultiSplitPane. It lays the components out one after the
 * other along the pane's axis, each taking its ratio of the room the dividers leave, and paints the
 * dividers, which the user drags to change the ratios.
 */
public class BasicMultiSplitPaneUI extends MultiSplitPaneUI {

  protected MultiSplitPane multiSplitPane;

  private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      if (MultiSplitPane.ORIENTATION_PROPERTY.equals(name)
          || MultiSplitPane.DIVIDER_SIZE_PROPERTY.equals(name)) {
        multiSplitPane.revalidate();
        multiSplitPane.repaint();
      }
    }
  };

  public static ComponentUI createUI(JComponent x) {
    return new BasicMultiSplitPaneUI();
  }

  public void installUI(JComponent c) {
    multiSplitPane = (MultiSplitPane) c;
    if (multiSplitPane.getDividerSize() == 0) {
      multiSplitPane.setDividerSize(UIManager.getInt("SplitPane.dividerSize") > 0
          ? UIManager.getInt("SplitPane.dividerSize") : 5);
    }
    multiSplitPane.setLayout(new MultiSplitLayout());
    multiSplitPane.addPropertyChangeListener(propertyChangeListener);
    // components added under an earlier delegate get this delegate's dividers
    for (int i = 1; i < multiSplitPane.getComponentCount(); i++) {
      addDivider(multiSplitPane);
    }
  }

  public void uninstallUI(JComponent c) {
    multiSplitPane.removePropertyChangeListener(propertyChangeListener);
    multiSplitPane.removeDividers();
    multiSplitPane.setLayout(null);
    multiSplitPane = null;
  }

  /**
   * Creates the divider placed between two components.
   */
  protected BasicMultiSplitPaneDivider createDefaultDivider() {
    return new BasicMultiSplitPaneDivider(this);
  }

  public void addDivider(MultiSplitPane jc) {
    jc.add(createDefaultDivider(), MultiSplitPane.DIVIDER);
  }

  /**
   * Paints the dividers, which the pane leaves out of its own child painting.
   */
  public void finishedPaintingChildren(MultiSplitPane jc, Graphics g) {
    Component[] dividers = jc.getDividers();
    for (int i = 0; i < dividers.length; i++) {
      Component d = dividers[i];
      if (d.isVisible()) {
        Graphics dg = g.create(d.getX(), d.getY(), d.getWidth(), d.getHeight());
        d.paint(dg);
        dg.dispose();
      }
    }
  }

  /**
   * Moves divider <code>index</code> to <code>location</code>, in pixels from the pane's edge,
   * sharing the room of its two neighbours anew; the other components keep their size.
   */
  public void setDividerLocation(MultiSplitPane jc, int index, int location) {
    double[] ratios = currentRatios(jc);
    if (index < 0 || index >= ratios.length - 1) {
      return;
    }
    int available = available(jc);
    int start = startOf(jc);
    for (int i = 0; i < index; i++) {
      start += (int) Math.round(ratios[i] * available) + jc.getDividerSize();
    }
    double pair = ratios[index] + ratios[index + 1];
    int pairLength = (int) Math.round(pair * available);
    int first = Math.max(0, Math.min(pairLength, location - start));
    if (pairLength > 0) {
      ratios[index] = pair * first / pairLength;
      ratios[index + 1] = pair - ratios[index];
      jc.setRatios(ratios);
      jc.revalidate();
      jc.repaint();
    }
  }

  /**
   * The pane's ratios, summing to 1. A component that has none yet gets a share of 1/n; the others
   * keep their proportion of the rest.
   */
  private static double[] currentRatios(MultiSplitPane jc) {
    double[] ratios = jc.getRatios();
    int unset = 0;
    double set = 0;
    for (int i = 0; i < ratios.length; i++) {
      if (ratios[i] < 0) {
        unset++;
      }
      else {
        set += ratios[i];
      }
    }
    if (unset > 0) {
      for (int i = 0; i < ratios.length; i++) {
        ratios[i] = ratios[i] < 0 || set <= 0 ? 1.0 / ratios.length
            : ratios[i] / set * (ratios.length - unset) / ratios.length;
      }
      jc.setRatios(ratios);
    }
    return ratios;
  }

  private static boolean isHorizontal(MultiSplitPane jc) {
    return jc.getOrientation() == MultiSplitPane.HORIZONTAL_SPLIT;
  }

  private static int startOf(MultiSplitPane jc) {
    Insets insets = jc.getInsets();
    return isHorizontal(jc) ? insets.left : insets.top;
  }

  /**
   * The length along the axis left for the components once the dividers are placed.
   */
  private static int available(MultiSplitPane jc) {
    Insets insets = jc.getInsets();
    int length = isHorizontal(jc) ? jc.getWidth() - insets.left - insets.right
        : jc.getHeight() - insets.top - insets.bottom;
    return Math.max(0, length - jc.getDividerCount() * jc.getDividerSize());
  }

  private static Dimension layoutSize(MultiSplitPane jc, boolean preferred) {
    boolean horizontal = isHorizontal(jc);
    int along = jc.getDividerCount() * jc.getDividerSize();
    int across = 0;
    Component[] components = jc.getComponents();
    for (int i = 0; i < components.length; i++) {
      Dimension d = preferred ? components[i].getPreferredSize() : components[i].getMinimumSize();
      along += horizontal ? d.width : d.height;
      across = Math.max(across, horizontal ? d.height : d.width);
    }
    Insets insets = jc.getInsets();
    return horizontal
        ? new Dimension(along + insets.left + insets.right, across + insets.top + insets.bottom)
        : new Dimension(across + insets.left + insets.right, along + insets.top + insets.bottom);
  }

  /**
   * Lays out the components by the pane's ratios with a divider between each two.
   */
  private static class MultiSplitLayout implements LayoutManager {

    public void layoutContainer(Container parent) {
      MultiSplitPane jc = (MultiSplitPane) parent;
      Component[] components = jc.getComponents();
      Component[] dividers = jc.getDividers();
      double[] ratios = currentRatios(jc);
      boolean horizontal = isHorizontal(jc);
      Insets insets = jc.getInsets();
      int available = available(jc);
      int across = horizontal ? jc.getHeight() - insets.top - insets.bottom
          : jc.getWidth() - insets.left - insets.right;
      int position = startOf(jc);
      int used = 0;
      for (int i = 0; i < components.length; i++) {
        // the last component takes what rounding left over
        int length = i == components.length - 1 ? available - used
            : (int) Math.round(ratios[i] * available);
        used += length;
        place(components[i], horizontal, position, length, insets, across);
        position += length;
        if (i < dividers.length) {
          place(dividers[i], horizontal, position, jc.getDividerSize(), insets, across);
          position += jc.getDividerSize();
        }
      }
    }

    private static void place(Component c, boolean horizontal, int position, int length,
                              Insets insets, int across) {
      if (horizontal) {
        c.setBounds(position, insets.top, length, across);
      }
      else {
        c.setBounds(insets.left, position, across, length);
      }
    }

    public Dimension preferredLayoutSize(Container parent) {
      return layoutSize((MultiSplitPane) parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
      return layoutSize((MultiSplitPane) parent, false);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }
  }
}
