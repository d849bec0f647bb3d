/*
 * Builds a panel with a column of four buttons (select, select all, remove all, remove) between
 * two empty scroll panes, and routes each button press to a public fire method that does nothing
 * here and can be overridden. The constructor does all layout in one pass, and the remaining
 * methods only enable the two "all" buttons or toggle their visibility.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;

/**
 * Slush bucket panel with a column of select and remove buttons between two scroll panes.
 */
public class SlushBucket2 extends JPanel {
  /**
   * Holds the four buttons in one GridBag column; its minimum, preferred and maximum sizes set how
   * wide the middle of the panel wants to be.
   */
  private JPanel buttonPanel = new JPanel();
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JButton selectAllButton = new JButton();
  private JButton removeAllButton = new JButton();
  private JScrollPane rightScrollPane = new JScrollPane();
  private JScrollPane leftScrollPane = new JScrollPane();
  private JButton selectButton = new JButton();
  private JButton removeButton = new JButton();
  private EventListenerList actionEventListeners = new EventListenerList();

  public SlushBucket2() {
    jbInit();
  }

  /**
   * Sets up the outer BorderLayout with an 8-pixel empty margin, gives every button a fixed 130x27
   * size, and wires each button to its fire method before placing them.
   */
  private void jbInit() {
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    buttonPanel.setLayout(gridBagLayout);
    // With the side panes preferring 24 pixels, a packed frame asks for 8+24+130+24+8 = 194 pixels
    // of width and 8+300+8 = 316 of height.
    buttonPanel.setMinimumSize(new Dimension(120, 300));
    buttonPanel.setPreferredSize(new Dimension(130, 300));
    buttonPanel.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    selectAllButton.setText("Select All >>");
    selectAllButton.setMaximumSize(new Dimension(130, 27));
    selectAllButton.setMinimumSize(new Dimension(130, 27));
    selectAllButton.setPreferredSize(new Dimension(130, 27));
    selectAllButton.setMnemonic('A');
    selectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The listener only forwards to the public hook, so a subclass that overrides
        // fireSelectAll gets the button press with no extra wiring.
        fireSelectAll();
      }
    });
    removeAllButton.setText("<< Remove All");
    removeAllButton.setMaximumSize(new Dimension(130, 27));
    removeAllButton.setMinimumSize(new Dimension(130, 27));
    removeAllButton.setPreferredSize(new Dimension(130, 27));
    removeAllButton.setMnemonic('e');
    removeAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireRemoveAll();
      }
    });
    // BorderLayout gives EAST and WEST components only their preferred width, so both panes stay
    // 24 pixels wide and the button panel in CENTER takes the rest.
    rightScrollPane.setPreferredSize(new Dimension(24, 24));
    leftScrollPane.setPreferredSize(new Dimension(24, 24));
    selectButton.setText("Select >");
    selectButton.setMnemonic('S');
    selectButton.setMaximumSize(new Dimension(130, 27));
    selectButton.setMinimumSize(new Dimension(130, 27));
    selectButton.setPreferredSize(new Dimension(130, 27));
    selectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireSelect();
      }
    });
    removeButton.setText("< Remove");
    removeButton.setMnemonic('R');
    removeButton.setMaximumSize(new Dimension(130, 27));
    removeButton.setMinimumSize(new Dimension(130, 27));
    removeButton.setPreferredSize(new Dimension(130, 27));
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireRemove();
      }
    });
    // All four buttons sit in column 1, rows 0 to 3, each with zero weight, so the layout centers
    // the column as a block; the bottom inset of 10 spaces the first three, and the last has none.
    buttonPanel.add(selectButton,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 0), 0, 0));
    buttonPanel.add(selectAllButton,
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 0), 0, 0));
    buttonPanel.add(removeAllButton,
        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 0), 0, 0));
    buttonPanel.add(removeButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // Left and right panes are added with no content, so callers see empty scroll areas unless
    // something fills them.
    this.add(buttonPanel, BorderLayout.CENTER);
    this.add(rightScrollPane, BorderLayout.EAST);
    this.add(leftScrollPane, BorderLayout.WEST);
  }

  /**
   * Opens the panel in a frame with Select All disabled, which shows the enabled and disabled
   * button looks side by side.
   */
  public static final void main(String[] args) {
    try {
      JFrame frame = new JFrame("SlushBucket2");
      SlushBucket2 bucket = new SlushBucket2();
      bucket.setSelectAllButtonState(false);
      frame.getContentPane().add(bucket, BorderLayout.CENTER);
      frame.pack();
      frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      frame.show();
    } catch (Exception ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * Called when the select button is pressed; does nothing here.
   */
  public void fireSelect() {
  }

  /**
   * Called when the select all button is pressed; does nothing here.
   */
  public void fireSelectAll() {
  }

  /**
   * Called when the remove button is pressed; does nothing here.
   */
  public void fireRemove() {
  }

  /**
   * Called when the remove all button is pressed; does nothing here.
   */
  public void fireRemoveAll() {
  }

  /**
   * shows or hides the select all and remove all buttons according to the passed
   * in boolean
   */
  public void setAllButtonsVisible(boolean visible) {
    // GridBagLayout skips hidden components when laying out, so hiding these two leaves Select and
    // Remove as the visible pair.
    this.removeAllButton.setVisible(visible);
    this.selectAllButton.setVisible(visible);
  }

  /**
   * Only Remove All is affected; Remove stays enabled whatever is passed.
   */
  public void setRemoveAllButtonState(boolean active) {
    removeAllButton.setEnabled(active);
  }

  public void setSelectAllButtonState(boolean active) {
    selectAllButton.setEnabled(active);
  }
}
