package gov.va.med.hds.cd.spectrum.bucket;

import gov.va.med.hds.cd.spectrum.DoubleLookupListBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.ListModel;
import javax.swing.MutableComboBoxModel;

/**
 * A list bucket whose in bucket is a DoubleLookupListBox over a ListModel,
 * an empty DefaultListModel by default.
 */

public class ShortListBucket extends AbstractListBucket {
private DoubleLookupListBox inBucket;
private ListModel inBucketModel;
// Transfers the selection when the in bucket fires an action.
private ActionListener selectListener = new SelectActionListener();
/**
 * Instantiates a new ShortListBucket with an empty double lookup list box.
 */
public ShortListBucket() {
    inBucketModel = new DefaultListModel();
    inBucket = new DoubleLookupListBox(getInBucketContainer().getRootPane(),inBucketModel,false);
    super.setInBucket(inBucket);
    // The same listener instance is kept so setInBucketModel can detach it from this box later.
    inBucket.addActionListener(selectListener);
}
private class SelectActionListener implements ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent e) {
        fireSelect();
    }
}
/**
 * Each selected item is converted and then appended if not already present, keeping the selection
 * order.
 */
public void fireSelect() {

    Object[] items = getInBucketSelectedValues();

    MutableComboBoxModel outModel = (MutableComboBoxModel)super.getOutBucketModel();

    for (int i=0; i < items.length; i++) {

        Object item = convert(items[i]);

        // Duplicates are judged on the converted value.
        if (outBucketContains(outModel,item) == false) {
            outModel.addElement(item);
        }
    }
}
private boolean outBucketContains(MutableComboBoxModel outModel, Object item) {

    boolean result = false;

    for (int i=0; i < outModel.getSize(); i++) {
        if (item.equals(outModel.getElementAt(i))) {
            result = true;
            break;
        }
    }

    return result;
}

protected Object convert(Object item) {
    if (super.getConverter() != null) {
        return super.getConverter().convert(item);
    }
    return item;
}
/**
 * Copies every item of the in model, not just the selected ones. The out bucket is not cleared;
 * only missing items are appended.
 */
public void fireSelectAll() {

    MutableComboBoxModel outModel = (MutableComboBoxModel)getOutBucketModel();

    for (int i=0; i < inBucketModel.getSize(); i++) {
        Object newItem = convert(inBucketModel.getElementAt(i));
        if (outBucketContains(outModel,newItem) == false) {
            outModel.addElement(newItem);
        }
    }
}
/**
 * Returns the model that contains the source of all the values.
 * @return java.lang.Object
 *
 */
public Object getInBucketModel() {
    return inBucketModel;
}
/**
 * Returns the values selected in the in bucket.
 * @return java.lang.Object[]
 */
public Object[] getInBucketSelectedValues() {
    return inBucket.getSelectedItems();
}
/**
 * Sets the model for the container that shows all of the values and is the source of all the items displayed
 * in the bucket.
 * @param model java.lang.Object
 */
public void setInBucketModel(Object model) {

    // A null model is replaced with a new empty DefaultListModel.
    if (model != null) {
        inBucketModel = (ListModel)model;
    }
    else {
        inBucketModel = new DefaultListModel();
    }

    // The old box is detached so it can no longer trigger a select after it is replaced.
    if (inBucket != null) {
        inBucket.removeActionListener(selectListener);
    }

    // A new box is built for every model rather than handing the model to the existing box.
    inBucket = new DoubleLookupListBox(getInBucketContainer().getRootPane(),inBucketModel,false);
	inBucket.addActionListener(selectListener);
    super.setInBucket(inBucket);
}
/**
 * This method does nothing; selection modes are not supported by this bucket.
 * @param selectionMode int
 */
public void setInBucketSelectionMode(int selectionMode) {
}
/**
 * Test code for testing the short list bucket.
 */
public static final void main(String args[]) {

    javax.swing.JFrame frame = new javax.swing.JFrame("ShortListBucket");
    ShortListBucket bucket = new ShortListBucket();
    javax.swing.DefaultListModel model = new javax.swing.DefaultListModel();
    model.addElement("Item 1");
    model.addElement("Item 2");
    model.addElement("Item 3");

    bucket.setInBucketModel(model);
    // fireSelect casts the out model to MutableComboBoxModel, which DefaultComboBoxModel
    // implements.
    bucket.setOutBucketModel(new DefaultComboBoxModel());

    frame.getContentPane().add(bucket,"Center");
    frame.pack();
    frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    frame.show();
}
}
