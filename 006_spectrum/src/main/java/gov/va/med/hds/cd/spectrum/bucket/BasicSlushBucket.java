package gov.va.med.hds.cd.spectrum.bucket;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

/**
 * A basic slush bucket.  It ships with two labels for the slush bucket components
 * and four buttons respectively labeled '>',  '<', ">>" and "<<".
 */

public class BasicSlushBucket extends JPanel implements ISlushBucket {
    private JButton selectAllButton = new JButton();
	private JButton removeAllButton = new JButton();
	private JPanel outBucket = new JPanel();
	private JPanel inBucket = new JPanel();
	private JButton selectButton = new JButton();
	private JButton removeButton = new JButton();
    /**
     * Listeners are stored under the ActionListener class key, and fireAction reads them back
     * under the same key.
     */
    private EventListenerList actionEventListeners = new EventListenerList();
    private JLabel inBucketLabel = new JLabel("In Bucket Label");
	private JLabel outBucketLabel = new JLabel("Out Bucket Label");
    /**
     * Default preferred size of each bucket, 400 by 200. It is not the size of the whole panel.
     */
    private final Dimension dimension = new Dimension(400,200);

    /**
     * Holds the view inside a scroll pane rather than the pane itself, so focus forwarded from the
     * label reaches the list or tree.
     */
    private JComponent inComponent;
    private JComponent outComponent;

/**
 * Instantiates a default BasicSlushBucket.
 */
public BasicSlushBucket() {
	init();
}
/**
 * Fires an action event.
 * @param actionId int
 *
 * Action ids fired by the buttons:
 *
 * <dl>
 *	<dt>1
 *  <dd>Select button.
 *  <dt>2
 *  <dd>Select all button.
 *  <dt>3
 *  <dd>Remove button.
 *  <dt>4
 *  <dd>Remove all button.
 * </dl>
 */
public void fireAction(int actionId) {
    // No event is built when nobody is listening.
    if (actionEventListeners != null && actionEventListeners.getListenerCount() > 0) {
        // Add, remove and fire must all use the same class key, or listeners will not be found.
        EventListener[] list = actionEventListeners.getListeners(ActionListener.class);
        // The action id becomes the event id and the command string is empty, so listeners must
        // tell the buttons apart by getID().
        ActionEvent event = new ActionEvent(this, actionId, "");
        for (int i = 0; i < list.length; i++) {
            ActionListener listener = (ActionListener)list[i];
            listener.actionPerformed(event);
        }
    }
}
/**
 * Used to determine whether the Remove All button is enabled.
 * @param enabled boolean
 */
public void setRemoveAllButtonEnabled(boolean enabled) {
	removeAllButton.setEnabled(enabled);
}
/**
 * Used to determine whether the Select All button is enabled.
 *
 * This will ship enabled by default.
 * @param enabled boolean
 */
public void setSelectAllButtonEnabled(boolean enabled) {
	selectAllButton.setEnabled(enabled);
}
/**
 * Sets the component used as the in bucket of the slush bucket.
 * @param c javax.swing.JComponent
 */
public void setInBucketComponent(JComponent c) {
	// Clearing first keeps exactly one component in the CENTER slot when the bucket component is
	// replaced.
	inBucket.removeAll();
	inBucket.add(c,BorderLayout.CENTER);
    // The label is tied to the component as passed, which may be the scroll pane. inComponent
    // keeps the inner view instead.
    inBucketLabel.setLabelFor(c);
    this.inComponent = c;

    // A scroll pane with no view leaves inComponent null, and the focus listener then does
    // nothing.
    if (inComponent instanceof JScrollPane) {
        this.inComponent = (JComponent)((JScrollPane)inComponent).getViewport().getView();
    }
}
/**
 * Sets the caption of the label used to indicate the in bucket.
 * @param labelText java.lang.String
 */
public void setInBucketLabel(String labelText) {
	inBucketLabel.setText(labelText);
}
/**
 * Sets the caption of the label used to indicate the out bucket.
 * @param labelText java.lang.String
 */
public void setOutBucketLabel(String labelText) {
	outBucketLabel.setText(labelText);
}
/**
 * Adds a listener for all actions.
 * @param listener java.awt.event.ActionListener
 */
public void addActionListener(ActionListener listener) {
    actionEventListeners.add(ActionListener.class,
                             listener);
}
/**
 * Removes a listener for all actions.
 * @param listener java.awt.event.ActionListener
 */
public void removeActionListener(ActionListener listener) {
    actionEventListeners.remove(ActionListener.class,
                                listener);
}
/**
 * Sets the preferred dimension of the slush bucket
 * @param dim java.awt.Dimension
 */
public void setPreferredBucketDimension(Dimension dim) {
    // Both buckets get the same size so the two columns stay matched.
    outBucket.setPreferredSize(dim);
    inBucket.setPreferredSize(dim);
}
/**
 * Lays out the labels, buckets and buttons.
 */
private void init() {

    // The tool tips copy the accessible names, so this call must come before any code that reads
    // them.
    setAccessibleItems();

    // Forwards label focus to the bucket component. The null check covers the time before a
    // component is set.
    inBucketLabel.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
            if (inComponent != null) {
                inComponent.requestFocusInWindow();
            }
        }
        public void focusLost(FocusEvent e) {
        }
    });

    outBucketLabel.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e) {
            if (outComponent != null) {
                outComponent.requestFocusInWindow();
            }
        }
        public void focusLost(FocusEvent e) {
        }
    });

    outBucket.setPreferredSize(dimension);
    inBucket.setPreferredSize(dimension);

	// Column 0 holds the in bucket, column 1 the buttons and column 2 the out bucket. Row 0 holds
	// the labels.
	setLayout(new GridBagLayout());

	setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

	inBucket.setLayout(new BorderLayout());
	outBucket.setLayout(new BorderLayout());

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridheight = 1;
	gbc.gridwidth = 1;
	gbc.insets = new Insets(2,2,2,2);
	gbc.ipadx = 0;
	gbc.ipady = 0;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	add(inBucketLabel,gbc);

	gbc.gridx = 2;
	add(outBucketLabel,gbc);

	gbc.gridx = 0;
	gbc.gridy = 1;
	// The buckets span rows 1 to 7, matching the seven cells of the button column (strut 20,
	// select, remove, strut 10, select all, remove all, strut 20). A new button row needs a larger
	// span.
	gbc.gridheight = 7;
	// Each bucket has weight 0.5, so extra width is shared equally. The button column has weight 0
	// and keeps its width.
	gbc.weightx = 0.5;
	gbc.weighty = 1.0;
	gbc.fill = GridBagConstraints.BOTH;
	add(inBucket,gbc);

	gbc.gridx = 2;
	add(outBucket,gbc);

	// Span, fill and weights are reset so the button column does not stretch like the buckets.
	gbc.gridy = 1;
	gbc.gridx = 1;
	gbc.gridheight = 1;
	gbc.fill = GridBagConstraints.NONE;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	add(Box.createVerticalStrut(20),gbc);

	gbc.gridy = 2;
	add(selectButton,gbc);

	gbc.gridy = 3;
	add(removeButton,gbc);

	gbc.gridy = 4;
	add(Box.createVerticalStrut(10),gbc);

	gbc.gridy = 5;
	add(selectAllButton,gbc);

	gbc.gridy = 6;
	add(removeAllButton,gbc);

	gbc.gridy = 7;
	add(Box.createVerticalStrut(20),gbc);

	// The ids fired here (1 to 4) are the ones listed for fireAction, and listeners depend on
	// them.
	selectAllButton.setText(">>");
	selectAllButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fireAction(2);
		}
	});

	removeAllButton.setText("<<");
	removeAllButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fireAction(4);
		}
	});

	selectButton.setText(">");
	selectButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fireAction(1);
		}
	});

	removeButton.setText("<");
	removeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fireAction(3);
		}
	});

	// Sizes are measured on the ">>" button after its text is set, then copied to all four buttons
	// so the single-character buttons match its width. Measuring before setText would measure an
	// empty button.
	Dimension minSize = selectAllButton.getMinimumSize();
	Dimension maxSize = selectAllButton.getMaximumSize();
	Dimension prefSize = selectAllButton.getPreferredSize();

	selectAllButton.setPreferredSize(prefSize);
	selectAllButton.setMinimumSize(minSize);
	selectAllButton.setMaximumSize(maxSize);

	removeAllButton.setPreferredSize(prefSize);
	removeAllButton.setMinimumSize(minSize);
	removeAllButton.setMaximumSize(maxSize);

    selectButton.setPreferredSize(prefSize);
    selectButton.setMinimumSize(minSize);
    selectButton.setMaximumSize(maxSize);

    removeButton.setPreferredSize(prefSize);
    removeButton.setMinimumSize(minSize);
    removeButton.setMaximumSize(maxSize);

}
/**
 * Sets the accessible names and tool tips of the buttons.
 */
private void setAccessibleItems() {

    selectButton.getAccessibleContext().setAccessibleName("Select");
    selectAllButton.getAccessibleContext().setAccessibleName("Select all");
    removeButton.getAccessibleContext().setAccessibleName("Remove");
    removeAllButton.getAccessibleContext().setAccessibleName("Remove all");

    // Reads back the names set above, so these calls must stay after them.
    selectButton.setToolTipText(selectButton.getAccessibleContext().getAccessibleName());
    selectAllButton.setToolTipText(selectAllButton.getAccessibleContext().getAccessibleName());
    removeButton.setToolTipText(removeButton.getAccessibleContext().getAccessibleName());
    removeAllButton.setToolTipText(removeAllButton.getAccessibleContext().getAccessibleName());

}
/**
 * Used to determine whether the Remove button is enabled.
 * @param enabled boolean
 */
public void setRemoveButtonEnabled(boolean enabled) {
	removeButton.setEnabled(enabled);
}
/**
 * Used to determine whether the Select button is enabled. True by default.
 * @param enabled boolean
 */
public void setSelectButtonEnabled(boolean enabled) {
	selectButton.setEnabled(enabled);
}
/**
 * Sets the component and mnemonic of the in bucket.
 * @param c javax.swing.JComponent
 * @param mnemonic char
 */
public void setInBucketComponent(javax.swing.JComponent c, char mnemonic) {
    // The mnemonic is set after the component, so the label already points at its component.
    setInBucketComponent(c);
    setInBucketMnemonic(mnemonic);
}
/**
 * Sets the component and mnemonic of the out bucket.
 * @param c javax.swing.JComponent
 * @param mnemonic char
 */
public void setOutBucketComponent(javax.swing.JComponent c, char mnemonic) {
    setOutBucketComponent(c);
    setOutBucketMnemonic(mnemonic);
}
/**
 * Sets the component used as the out bucket of the slush bucket.
 * @param c javax.swing.JComponent
 */
public void setOutBucketComponent(JComponent c) {
    outBucket.removeAll();
    outBucket.add(c,BorderLayout.CENTER);
    outBucketLabel.setLabelFor(c);
    this.outComponent = c;
    if (outComponent instanceof JScrollPane) {
        this.outComponent = (JComponent)((JScrollPane)outComponent).getViewport().getView();
    }
}
/**
 * Sets the mnemonic for the in bucket label.
 * @param mnemonic char
 */
public void setInBucketMnemonic(char mnemonic) {
    inBucketLabel.setDisplayedMnemonic(mnemonic);
}
/**
 * Sets the mnemonic for the out bucket label.
 * @param mnemonic char
 */
public void setOutBucketMnemonic(char mnemonic) {
    outBucketLabel.setDisplayedMnemonic(mnemonic);
}
/**
 * Shows a default bucket in a frame.
 */
public static final void main(String args[]) {
    javax.swing.JFrame frame = new javax.swing.JFrame("BasicSlushBucket");
    BasicSlushBucket basicSlushBucket = new BasicSlushBucket();
    frame.getContentPane().add(basicSlushBucket);
    frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.show();
}
/**
 * Sets the select action.
 * @param action javax.swing.Action
 */
public void setSelectAction(javax.swing.Action action) {
    // setAction keeps the button's fireAction listener, so a click runs both the action and the
    // registered listeners. The button's text and tool tip then come from the action's properties.
    selectButton.setAction(action);
}
/**
 * Sets the select all action.
 * @param action javax.swing.Action
 */
public void setSelectAllAction(javax.swing.Action action) {
    selectAllButton.setAction(action);
}
/**
 * Sets the remove action.
 * @param action javax.swing.Action
 */
public void setRemoveAction(javax.swing.Action action) {
    removeButton.setAction(action);
}
/**
 * Sets the remove all action.
 * @param action javax.swing.Action
 */
public void setRemoveAllAction(javax.swing.Action action) {
    removeAllButton.setAction(action);
}
}
