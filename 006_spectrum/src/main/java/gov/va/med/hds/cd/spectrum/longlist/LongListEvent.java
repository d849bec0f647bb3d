/*
 * A mutable event whose id and parameter are set after construction, so a listener reads 0 and
 * null for any value the sender left unset.
 */
package gov.va.med.hds.cd.spectrum.longlist;

import java.util.EventObject;

/**
 * The event long list components send their ILongListComponentListeners.
 */
public class LongListEvent extends EventObject implements ILongListEvent {
  private int id;
  private Object parameter;

  public LongListEvent(Object source) {
    super(source);
  }

  public int getID() {
    return id;
  }

  public void setID(int id) {
    this.id = id;
  }

  public Object getParameter() {
    return parameter;
  }

  public void setParameter(Object parameter) {
    this.parameter = parameter;
  }
}
