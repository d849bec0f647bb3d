package gov.va.med.hds.cd.spectrum.longlist;

/**
 * An item of a long list: a shown value and an id, ordered by a case-insensitive key.
 */
public interface IBufferItem extends Comparable {

  String getKey();

  Object getId();

  Object getValue();

  void setId(Object id);

  void setValue(Object value);
}
