/*
 * Pairs a display value with an id and builds a case-insensitive key from both; equals, hashCode
 * and compareTo all go through that key, while toString shows only the value.
 */
package gov.va.med.hds.cd.spectrum.longlist;

public class BufferItem implements IBufferItem
{
  private Object value = new String();
  private Object id = new String();
  private static final char sep = '\0';

  public BufferItem()
  {}


  public BufferItem(Object value, Object id)
  {
    this.value = value;
    this.id = id;
  }

  public Object getId()
  {
    return id;
  }

  public Object getValue()
  {
    return value;
  }

  public void setId(Object id)
  {
    this.id = id;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  /**
   * The key is the upper-cased value, a NUL separator, then the upper-cased id; value "abc" with
   * id 7 gives "ABC", NUL, "7", so items differing only in letter case are equal.
   */
  public String getKey()
  {
    return new StringBuffer().append(value.toString().toUpperCase()).
           append(sep).append(id.toString().toUpperCase()).toString();
  }

  public String toString()
  {
    return value.toString();
  }

  public boolean equals(Object o)
  {
    return o instanceof IBufferItem &&
           getKey().compareTo(((IBufferItem)o).getKey()) == 0;
  }

  public int hashCode()
  {
    return getKey().hashCode();
  }

  public int compareTo(Object o)
  {
    return getKey().compareTo(((IBufferItem)o).getKey());
  }
}
