/*
 * Keeps ints in an array that grows on demand; size counts the live slots, and get and remove
 * refuse any index outside them.
 */
package gov.va.med.hds.cd.mum.boot.utils;

/**
 * A growable list of ints. Setting an index past the end grows the list, filling the gap with -1.
 */
public class IntList {
  private int[] data;
  private int size;

  public IntList() {
    data = new int[10];
  }

  public int get(int index) {
    if (index >= size || index < 0)
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    return data[index];
  }

  public int size() {
    return size;
  }

  public void add(int value) {
    set(size, value);
  }

  public void set(int index, int value) {
    if (index >= data.length) {
      int[] oldData = data;
      // At least index + 1 slots, else half again plus one: 10 slots become 16.
      data = new int[Math.max(index + 1, (oldData.length * 3) / 2 + 1)];
      System.arraycopy(oldData, 0, data, 0, size);
    }
    // set(5, 7) on an empty list leaves size 6, with -1 in slots 0 to 4.
    for (; size <= index; size++)
      data[size] = -1;
    data[index] = value;
  }

  public void remove(int index) {
    get(index);
    System.arraycopy(data, index + 1, data, index, size - index - 1);
    size--;
  }

  public void clear() {
    size = 0;
  }
}
