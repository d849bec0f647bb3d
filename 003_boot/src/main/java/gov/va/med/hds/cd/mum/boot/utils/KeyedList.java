package gov.va.med.hds.cd.mum.boot.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values kept in the order their keys were first added, found by key or by position.
 */
public class KeyedList {
  private final List keys = new ArrayList();
  private final Map values = new HashMap();

  public void add(String key, Object value) {
    if (!values.containsKey(key))
      keys.add(key);
    values.put(key, value);
  }

  public Object get(String key) {
    return values.get(key);
  }

  public Object get(int index) {
    return values.get(keys.get(index));
  }

  public List getKeys() {
    return keys;
  }

  public int size() {
    return keys.size();
  }
}
