package gov.va.med.hds.cd.spectrum.longlist;

/**
 * A search field, list and scroll bar over a buffer model.
 */
public interface ILongListLookup {

  Object getSelectedValue();

  IBufferModel getModel();

  void setModel(IBufferModel bufferModel);

  void addLongListListener(ILongListComponentListener l);

  void removeLongListListener(ILongListComponentListener l);
}
