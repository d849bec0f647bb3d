package gov.va.med.hds.cd.spectrum.longlist;

import javax.swing.ListModel;

/**
 * A list model showing a window of a long list that it buffers in pages, asking its data
 * listeners for each page.
 */
public interface IBufferModel extends ListModel {

  /**
   * Starts the request; false when another request is still running.
   */
  boolean getDataRequest(DataRequest req);

  boolean isAtTop();

  boolean isAtBottom();

  boolean isCallInProgress();

  void setDefaultCallSize(int defaultCallSize);

  /**
   * The data listeners' answer to a request: the items and the number asked for.
   */
  void setData(Object[] items, int sizeExpected);

  void addListPositionListener(IListPositionListener l);

  void removeListPositionListener(IListPositionListener l);

  void addDataNeededListener(IDataNeededListener l);

  void removeDataNeededListener(IDataNeededListener l);
}
