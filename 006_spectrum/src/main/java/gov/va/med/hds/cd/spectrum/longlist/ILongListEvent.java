package gov.va.med.hds.cd.spectrum.longlist;

/**
 * An action of a long list component, with the text searched or the value chosen as parameter.
 */
public interface ILongListEvent {

  int getID();

  void setID(int id);

  Object getParameter();

  void setParameter(Object parameter);
}
