package gov.va.med.hds.cd.spectrum.bucket;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * This represents a slush bucket component.  It has left and right buckets and buttons 
 * to move items from left bucket to right and vice versa.
 */
public abstract class AbstractSlushBucket extends JPanel {
  public static final int SINGLE_SELECTION_MODE= 0;
  
  public static final int MULTIPLE_SELECTION_MODE= 1;

  
  /**
   * These are sent as the ActionEvent id, not the usual ACTION_PERFORMED. Listeners tell the
   * buttons apart with getID().
   */
  public static final int SELECT_ACTION = 0;
  public static final int SELECT_ALL_ACTION = 1;
  public static final int REMOVE_ACTION = 2;
  public static final int REMOVE_ALL_ACTION = 3;
  
	private JButton selectAllButton = new JButton();
	private JButton removeAllButton = new JButton();
	private JPanel outBucket = new JPanel();
	private JPanel inBucket = new JPanel(); 
	private JButton selectButton = new JButton();
	private JButton removeButton = new JButton();
	private EventListenerList actionEventListeners = new EventListenerList();
	private JLabel inBucketLabel = new JLabel("In Bucket Label");
	private JLabel outBucketLabel = new JLabel("Out Bucket Label");

  private IConverter converter;  
  private final Dimension dimension= new Dimension(290, 200);
	
	public AbstractSlushBucket() {
		init();
	}//AbstractSlushBucket

	/**
	 * Initialize the gui components.
	 */
	private void init() {
		// The accessible names are set first because the tooltips copy them.
		setAccessibleItems();

		outBucket.setPreferredSize(dimension);
    inBucket.setPreferredSize(dimension);
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    inBucket.setLayout(new BorderLayout());
    outBucket.setLayout(new BorderLayout());
		// Column 0 is the in bucket, column 1 the buttons and column 2 the out bucket. Row 0 holds
		// the labels and rows 1 to 7 the buckets.
		GridBagConstraints gbc = new GridBagConstraints();    
		gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.weightx= 0;
    gbc.weighty= 0;
    
    add(inBucketLabel, gbc);

    gbc.gridx = 2;
    add(outBucketLabel, gbc);
    
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridheight = 7;
    // Equal weights of 0.5 split extra width evenly between the buckets. The button column has
    // weight 0, so its width stays fixed.
    gbc.weightx= 0.5;
    gbc.weighty= 1;
    gbc.fill = GridBagConstraints.BOTH;
    add(inBucket, gbc);
    
    gbc.gridx = 2;
    add(outBucket, gbc);
    
    gbc.gridy=1;
    gbc.gridx=1;
    // gridheight must drop back to 1, or each button would span seven rows like the buckets.
    gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx= 0;
		gbc.weighty= 0;
    // The button column is strut 20, select, remove, strut 10, select all, remove all, strut 20,
    // in rows 1 to 7.
    add(Box.createVerticalStrut(20), gbc);

    gbc.gridy=2;
    add(selectButton, gbc);
		
    gbc.gridy=3;
    add(removeButton, gbc);

    gbc.gridy=4;
		add(Box.createVerticalStrut(10), gbc);
	
    gbc.gridy=5;
    add(selectAllButton, gbc);
		
    gbc.gridy=6;
    add(removeAllButton, gbc);

    gbc.gridy=7;
		add(Box.createVerticalStrut(20), gbc);


    selectAllButton.setText(">>");
    selectAllButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ fireSelectAllLocal(); }
    });

    removeAllButton.setText("<<");
    removeAllButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
      	fireRemoveAllLocal();
      }
    });
    // The remove buttons start disabled because the out bucket starts empty. AbstractListBucket's
    // model listener enables them later.
    removeAllButton.setEnabled(false);
    
    selectButton.setText(">");
    selectButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ fireSelectLocal(); }
    });

    removeButton.setText("<");
    removeButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
      	fireRemoveLocal();
      }
    });
    removeButton.setEnabled(false);


    //give all the buttons the sizes of the select all button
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
	}//init	
	
	
	private void setAccessibleItems()  {
		selectButton.getAccessibleContext().setAccessibleName("Select");
		selectAllButton.getAccessibleContext().setAccessibleName("Select all");
		removeButton.getAccessibleContext().setAccessibleName("Remove");
		removeAllButton.getAccessibleContext().setAccessibleName("Remove all");
		selectButton.setToolTipText(selectButton.getAccessibleContext().getAccessibleName());
		selectAllButton.setToolTipText(selectAllButton.getAccessibleContext().getAccessibleName());
		removeButton.setToolTipText(removeButton.getAccessibleContext().getAccessibleName());
		removeAllButton.setToolTipText(removeAllButton.getAccessibleContext().getAccessibleName());
	}//setAccessibleItems
	
		
	/**
	 * When a user clicks on one of the select or remove buttons, all of the
	 * registered listeners are notified of this.
	 * @param actionId the id of the button the user clicked
	 */
	public void fireAction(int actionId) {
		// Listeners run in the order they were added. The event source is this panel and the
		// command string is empty.
		if (actionEventListeners != null &&
				actionEventListeners.getListenerCount() > 0) {
			EventListener[] list = actionEventListeners.getListeners(
					ActionListener.class);
			ActionEvent event = new ActionEvent(this, actionId, "");
			
			ActionListener listener;
			for (int i=0; i<list.length; i++) {
				listener = (ActionListener)list[i];
				// An exception from a listener stops the remaining listeners and also skips the
				// subclass handler, which runs after fireAction.
				listener.actionPerformed(event);
			}
		}
	}//fireAction
	
	
	protected void setInBucket(JComponent inBucket) {
		// Replaces any earlier content. The container keeps its preferred size.
		this.inBucket.removeAll();
		this.inBucket.add(inBucket, BorderLayout.CENTER);
	}

	protected void setOutBucket(JComponent outBucket) {
		this.outBucket.removeAll();
		this.outBucket.add(outBucket, BorderLayout.CENTER);
	}
	
	/**
	 * This notifies the listeners and calls the user implemenation's fireSelect() code.
	 */
	private void fireSelectLocal() {
		// Listeners are told before the subclass moves anything, so they see the state from before
		// the click.
		fireAction(SELECT_ACTION);
		fireSelect();
	}//fireSelectLocal
	
	/**
	 * Implemented by subclasses to handle the select button.
	 */
	public abstract void fireSelect();
	
	
	/**
	 * This notifies the listeners and calls the user implemenation's fireSelectAll() code.
	 */
	private void fireSelectAllLocal() {
		fireAction(SELECT_ALL_ACTION);
		fireSelectAll();
	}//fireSelectAllLocal
	
	
	/**
	 * Implemented by subclasses to handle the select all button.
	 */
	public abstract void fireSelectAll();
	
	
	/**
	 * This notifies the listeners and calls the user implemenation's fireRemove() code.
	 */
	private void fireRemoveLocal() {
		fireAction(REMOVE_ACTION);
		fireRemove();
	}//fireRemoveLocal
		

	/**
	 * Implemented by subclasses to handle the remove button.
	 */
	public abstract void fireRemove();
	
	
	/**
	 * This notifies the listeners and calls the user implemenation's fireRemoveAll() code.
	 */
	private void fireRemoveAllLocal() {
		fireAction(REMOVE_ALL_ACTION);
		fireRemoveAll();
	}//fireRemoveAllLocal


	/**
	 * Implemented by subclasses to handle the remove all button.
	 */
	public abstract void fireRemoveAll();
	
	
	/**
	 * used to turn the remove all button on and off
	 * @param active true if the remove all button is to be active
	 */
	public void setRemoveAllButtonState(boolean active) {
		removeAllButton.setEnabled(active);
	}//setRemoveAllButtonState
	
	
	/**
	 * used to turn the remove button on and off
	 * @param active true if the remove button is to be active
	 */
	public void setRemoveButtonState(boolean active) {
		removeButton.setEnabled(active);
	}//setRemoveButtonState
	
	
	/**
	 * used to turn the select all buttons on and off
	 * @param active true if the select all is to be active
	 */
	public void setSelectAllButtonState(boolean active) {
		selectAllButton.setEnabled(active);
	}//setSelectAllButtonState


	/**
	 * enables or disables the remove and remove all buttons
	 * @param state true if they are to be on
	 */
	public void setRemoveButtonsState(boolean state) {
		// Both remove buttons always switch together. This is the path the out bucket's model
		// listener uses.
		removeButton.setEnabled(state);
        removeAllButton.setEnabled(state);
	}//setRemoveButtonsState


  /**
   * Returns the converter used by the slush bucket component.
   */
  public IConverter getConverter() {
    return converter;
  }//getConverter
	
	
	/**
	 * Sets the in bucket model.
	 * @param listModel the model
	 */
	public abstract void setInBucketModel(Object listModel);
	
	
	/**
	 * Sets the outbucket model.
	 * @param listModel the model
	 */
	public abstract void setOutBucketModel(Object listModel);
	
	
	/**
	 * Sets the out bucket selection mode.  See 
	 * SINGLE_SELECTION_MODE and MULTIPLE_SELECTION_MODE.
	 */
	public abstract void setOutBucketSelectionMode(int selectionMode);
	
	
	/**
	 * @return the in bucket model
	 */
	public abstract Object getInBucketModel();
	
	
	/**
	 * @return the out bucket model
	 */
	public abstract Object getOutBucketModel();
	
	
	
	/**
	 * Sets the text of the label above the category (potential) bucket.
	 * @param text the title of the bucket
	 */
	public void setInBucketLabelText(String text) {
		inBucketLabel.setText(text);
	}


	/**
	 * Sets the text of the label above the chosen (selections) bucket.
	 * @param text the title of the bucket
	 */
	public void setOutBucketLabelText(String text) {
		outBucketLabel.setText(text);
	}

	
	/**
	 * @return returns the title of the category (potential) bucket
	 */
	public String getInBucketLabelText() {
		return inBucketLabel.getText();
	}//getInBucketLabel

	
	/**
	 * @return returns the title of the chosen (selections) bucket
	 */
	public String getOutBucketLabelText() {
		return outBucketLabel.getText();
	}//getOutBucketLabel
	
	
	/**
	 * When any button is clicked, an ActionEvent is fired to all registered listeners.
	 * @param listener
	 */
	public void addActionListener(ActionListener listener) {
		// EventListenerList ignores a null listener, here and in remove.
		actionEventListeners.add(ActionListener.class, listener);
	}//addActionListener
	
	
	/**
	 * Removes an ActionListener
	 * @param listener
	 */
	public void removeActionListener(ActionListener listener) {
		actionEventListeners.remove(ActionListener.class, listener);
	}//removeActionListener
	
	
	/**
	 * @return the currently selected values of the inBucket
	 */
	public abstract Object [] getInBucketSelectedValues();

	
	/**
	 * @return the currently selected values of the outBucket
	 */
	public abstract Object [] getOutBucketSelectedValues();
	
	
	/**
	 * Sets the converter used by the slush bucket component.
	 * @param converter the converter to use
	 */
	public void setConverter(IConverter converter) {
		this.converter = converter;
	}//setConverter

	
	/**
	 * Sets the selection mode of the in bucket.  See SINGLE_SELECTION_MODE and MULTIPLE_SELECTION_MODE.
	 */
	public abstract void setInBucketSelectionMode(int selectionMode);
	
	
	protected JPanel getInBucketContainer() {
		return inBucket;
	}
	
	protected JPanel getOutBucketContainer() {
		return outBucket;
	}
	
	
	/**
	 * Sets the preferred size for both buckets.
	 * @param dim the dimension to use as the preferred size of the two buckets
	 */
	public void setPreferredBucketDimension(Dimension dim) {
		// Both buckets get the same preferred size, so they stay matched.
		outBucket.setPreferredSize(dim);
		inBucket.setPreferredSize(dim);
	}//setPreferredBucketDimension

  
	
  

}//AbstractSlushBucket
