package gov.va.med.hds.cd.spectrum.bucket;

import gov.va.med.hds.cd.spectrum.longlist.IBufferModel;
import gov.va.med.hds.cd.spectrum.longlist.ILongListComponentListener;
import gov.va.med.hds.cd.spectrum.longlist.ILongListEvent;
import gov.va.med.hds.cd.spectrum.longlist.LongListLookup;

import javax.swing.MutableComboBoxModel;

/**
 * A slush bucket whose in bucket is a LongListLookup backed by a "Buffer" model.
 */

public class BufferedSlushBucket extends AbstractListBucket {
private LongListLookup inBucket = new LongListLookup();
/**
 * Instantiates an empty BufferedSlushBucket.
 */
public BufferedSlushBucket() {
    setInBucket(inBucket);
    // Only event id 8 transfers the selection. Other ids are ignored.
    inBucket.addLongListListener(new ILongListComponentListener() {
        public void actionPerformed(ILongListEvent e) {
            if (e.getID() == 8) {
                fireSelect();
            }
        }
    });
    super.setSelectAllButtonState(false);
}
/**
 * Applies the converter, if any, to the item.
 */
private Object convert(Object item) {

    Object newItem = item;

    if (getConverter() != null) {
        newItem = getConverter().convert(item);
    }

    return newItem;
}
/**
 * Transfers at most one value, converted first. Nothing is added when no value is selected.
 */
public void fireSelect() {

    MutableComboBoxModel outModel = (MutableComboBoxModel)super.getOutBucketModel();

    Object item = null;

    if ((item = inBucket.getSelectedValue()) != null) {
       item = convert(item);
       // The duplicate check is done on the converted value, so two inputs that convert to equal
       // values are added once.
       if (contains(outModel,item) == false) {
            outModel.addElement(item);
       }
    }
}
/**
 * Linear scan using each out model element's equals.
 */
private boolean contains(MutableComboBoxModel outModel, Object item) {

    boolean result = false;

    for (int i=0; i < outModel.getSize(); i++) {
        if (outModel.getElementAt(i).equals(item)) {
            result = true;
            break;
        }
    }

    return result;
}
/**
 * No items are moved here; a buffered list cannot be copied whole.
 */
public void fireSelectAll() {
}
/**
 * Returns the model that contains all of the values available for selection.
 * Should return an Object that implements IBufferModel.
 * @return java.lang.Object
 */
public Object getInBucketModel() {
    return inBucket.getModel();
}
/**
 * Gets the values that are selected from the available bucket.
 * @return java.lang.Object[]
 */
public Object[] getInBucketSelectedValues() {
    // Returns an empty array, not null, when nothing is selected.
    if (inBucket.getSelectedValue() != null) {
        Object[] result = new Object[1];
        result[0] = inBucket.getSelectedValue();
        return result;
    }
    else {
        return new Object[0];
    }
}
/**
 * Sets the model to display all of the available selections.
 * Should be an Object that implements IBufferModel.
 * @param model java.lang.Object
 */
public void setInBucketModel(Object model) {
    // A model that is not an IBufferModel, or any exception from setModel, is rethrown as a
    // RuntimeException.
    try {
        inBucket.setModel((IBufferModel)model);
    }
    catch(Exception e) {
        throw new RuntimeException(e);
    }
}
/**
 * This is not supported.
 * @param selectionMode int
 */
public void setInBucketSelectionMode(int selectionMode) {
}
}
