package gov.va.med.hds.cd.spectrum.longlist;

/**
 * The scroll bar of a long list lookup.
 */
public interface ISearchScrollBar {

  void addLongListListener(ILongListComponentListener l);

  void setNewValue(int newValue);

  void setFocusable(boolean focusable);
}
