package gov.va.med.hds.cd.spectrum.longlist;

import java.util.Comparator;

/**
 * Orders buffer items and search text by their text, ignoring case, as the buffer is ordered.
 */
public class BufferItemComparator implements Comparator {

  public int compare(Object o1, Object o2) {
    return o1.toString().compareToIgnoreCase(o2.toString());
  }
}
