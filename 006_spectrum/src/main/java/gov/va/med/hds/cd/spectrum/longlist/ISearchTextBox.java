package gov.va.med.hds.cd.spectrum.longlist;

import javax.swing.text.Caret;

/**
 * The search field of a long list lookup.
 */
public interface ISearchTextBox {

  void addLongListListener(ILongListComponentListener l);

  String getText();

  void setText(String text);

  Caret getCaret();

  boolean isFocusOwner();

  boolean requestFocusInWindow();
}
