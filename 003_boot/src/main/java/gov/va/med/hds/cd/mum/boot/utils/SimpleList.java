/*
 * Wraps an ArrayList that add keeps free of nulls and repeats, so an equal value keeps its first
 * position; each add scans the whole list.
 */
package gov.va.med.hds.cd.mum.boot.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list without nulls or duplicates.
 */
public class SimpleList {
  private final List list = new ArrayList();

  public void add(Object value) {
    if (value != null && !list.contains(value))
      list.add(value);
  }

  public void addAll(SimpleList values) {
    // A null list adds nothing; otherwise each value passes add's checks.
    if (values != null)
      for (int i = 0; i < values.size(); i++)
        add(values.get(i));
  }

  public int size() {
    return list.size();
  }

  public Object get(int index) {
    return list.get(index);
  }

  public boolean contains(Object value) {
    return list.contains(value);
  }

  public List getList() {
    return list;
  }
}
