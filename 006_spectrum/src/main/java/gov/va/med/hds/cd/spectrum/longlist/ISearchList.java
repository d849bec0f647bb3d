package gov.va.med.hds.cd.spectrum.longlist;

import javax.swing.ListModel;

/**
 * The list of a long list lookup.
 */
public interface ISearchList {

  void addLongListListener(ILongListComponentListener l);

  int getSelectedRow();

  void setSelectedRow(int row);

  Object getSelectedValue();

  void setModel(ListModel model);

  /** The number of rows that fit in the list. */
  int getVisibleRowSize();

  void setFocusable(boolean focusable);

  int getFixedCellHeight();

  void setFixedCellHeight(int height);

  int getFixedCellWidth();

  void setFixedCellWidth(int width);

  void setPrototypeCellValue(Object value);
}
