package gov.va.med.hds.cd.mum.boot.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each key to a list of values. The values are also kept in one list in the order they were
 * added, which size() and get(int) use.
 */
public class ListMap {
  private final List keys = new ArrayList();
  private final Map lists = new HashMap();
  private final List values = new ArrayList();

  /** adds the value under the key and returns the key's list **/
  public List add(Object key, Object value) {
    List list = (List) lists.get(key);
    if (list == null) {
      list = new ArrayList();
      lists.put(key, list);
      keys.add(key);
    }
    list.add(value);
    values.add(value);
    return list;
  }

  /** the values of the key; an empty list for an unknown key **/
  public List get(Object key) {
    List list = (List) lists.get(key);
    return list == null ? new ArrayList() : list;
  }

  public List getKeys() {
    return keys;
  }

  public int size() {
    return values.size();
  }

  public Object get(int index) {
    return values.get(index);
  }
}
