package gov.va.med.hds.cd.spectrum.longlist;

import java.util.EventListener;

/**
 * The data provider of a buffer model. It answers each request, now or from another thread,
 * with IBufferModel.setData(items, e.getLength()): direction 1 gives the items from getStartingAt()
 * on (from the top when it is null), direction -1 the items before it nearest first (from the
 * bottom when it is null); a search starts at the closest match.
 */
public interface IDataNeededListener extends EventListener {

  void getDataRequest(IDataNeededEvent e) throws DataProviderException;
}
