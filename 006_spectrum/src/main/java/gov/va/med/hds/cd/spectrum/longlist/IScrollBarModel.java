package gov.va.med.hds.cd.spectrum.longlist;

import javax.swing.BoundedRangeModel;

/**
 * A scroll bar model that turns thumb moves into long list actions.
 */
public interface IScrollBarModel extends BoundedRangeModel {

  void addLongListListener(ILongListComponentListener l);

  void removeLongListListener(ILongListComponentListener l);

  /** Moves the thumb without firing an action. */
  void setNewValue(int newValue);
}
