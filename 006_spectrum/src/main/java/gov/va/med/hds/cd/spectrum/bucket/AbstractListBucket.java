package gov.va.med.hds.cd.spectrum.bucket;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Out bucket backed by a JList. Subclasses supply the in bucket.
 */
public abstract class AbstractListBucket extends AbstractSlushBucket {
	private JList outBucketList = new JList();
	private JScrollPane outBucket;
	private MutableComboBoxModel outBucketModel;
	private static final int OUTBUCKET_SELECT_CLICK_COUNT = 2;

	public AbstractListBucket() {
		//fixes the cell width of the list
		outBucketList.setPrototypeCellValue("01234567890123456789012345");
		
		outBucket = new JScrollPane(outBucketList);
		outBucket.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Keeping the vertical bar always shown stops the viewport width from changing as items
		// are added.
		outBucket.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		// Gives the list an empty model until setOutBucketModel is called. outBucketModel itself
		// stays null until setOutBucketModel is called.
		outBucketList.setModel(new DefaultComboBoxModel());
		
		outBucketList.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				// A double click calls fireRemove directly, not through the button path, so
				// registered ActionListeners are not notified.
				if (e.getClickCount() == OUTBUCKET_SELECT_CLICK_COUNT) {
					fireRemove();
				}
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
		
		setOutBucket(outBucket);
	}//AbstractListBucket
	
	
	/**
	 * @see gov.va.med.hds.cd.spectrum.bucket.AbstractSlushBucket#fireRemove()
	 */
	public void fireRemove() {
		// The selected values are taken first, so removals cannot shift the selection being
		// walked. removeElement drops the first equal element, which matters when the model holds
		// duplicates.
		Object [] items = outBucketList.getSelectedValues();
		for (int i=0; i<items.length; i++) {
			outBucketModel.removeElement(items[i]);
		} 
	}//fireRemove


	/**
	 * @see gov.va.med.hds.cd.spectrum.bucket.AbstractSlushBucket#fireRemoveAll()
	 */
	public void fireRemoveAll() {
		// Each removal fires intervalRemoved. When the size reaches zero the remove buttons are
		// disabled.
		while (outBucketModel.getSize() > 0) {
			outBucketModel.removeElementAt(0);
		}
	}//fireRemoveAll
	
	/**
	 * Enables both remove buttons when the model has items and disables them when it is empty.
	 * contentsChanged leaves them alone.
	 */
	private void updateRemoveButtonsState(ListDataEvent e) {
		ListModel l = (ListModel)e.getSource();
		
		if (l.getSize() == 0) {
			setRemoveButtonsState(false); 
		} else {
			setRemoveButtonsState(true);
		}	
	}//updateRemoveButtonsState


	
	/**
	 * Sets the outbucket listmodel.  
	 * @param listModel the model, or null to use a new DefaultComboBoxModel
	 */
	public void setOutBucketModel(Object listModel) {
		if (listModel != null) {
			// A non-null argument must be a MutableComboBoxModel, or this cast throws
			// ClassCastException. Each call adds another listener to the model it is given.
			this.outBucketModel = (MutableComboBoxModel)listModel;
			outBucketList.setModel(outBucketModel);
			outBucketModel.addListDataListener(new ListDataListener(){
				public void intervalAdded(ListDataEvent e) { updateRemoveButtonsState(e); }
				public void intervalRemoved(ListDataEvent e) { updateRemoveButtonsState(e); }
				public void contentsChanged(ListDataEvent e) { }
			});
		} else {
			DefaultComboBoxModel lm = new DefaultComboBoxModel();
			this.outBucketModel = lm;
			outBucketList.setModel(lm);
			lm.addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) { updateRemoveButtonsState(e); }
				public void intervalRemoved(ListDataEvent e) { updateRemoveButtonsState(e); }
				public void contentsChanged(ListDataEvent e) { }
			});
		}
	}//setOutBucketModel
	
	
	/**
	 * @see javax.swing.ListSelectionModel#setSelectionMode(int)
	 */
	public void setOutBucketSelectionMode(int selectionMode) {
		// The value is passed to JList unchanged.
		outBucketList.setSelectionMode(selectionMode);		
	}//setOutBucketSelectionMode

	
	/**
	 * @return the MutableComboBoxModel set as out bucket model, or null if none was set
	 */
	public Object getOutBucketModel() {
		return outBucketModel;
	}//getOutBucketModel


	/**
	 * @return returns the selected values 
	 */
	public Object [] getOutBucketSelectedValues() {
		return outBucketList.getSelectedValues();
	}//getOutBucketSelectedValues
	
	
	/**
	 * Sets the cell renderer to be used for the options in the out bucket
	 * @param renderer the ListCellRenderer to use for rendering in the out bucket list
	 */
	public void setOutBucketCellRenderer(ListCellRenderer renderer) {
		outBucketList.setCellRenderer(renderer);
	}
	
	
}//AbstractListBucket
