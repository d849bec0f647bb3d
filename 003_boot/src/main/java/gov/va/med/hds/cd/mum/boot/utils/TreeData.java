/*
 * Stores an element tree in flat parallel structures: every string (element name, attribute name
 * and value, element text) goes into one list, and elements are integer ids given out in creation
 * order. For each id, elementIndex points at the slot of its name, dataIndex points at its text
 * slot or holds -1, attribs holds the slots of its attribute names, and children holds its child
 * ids. A tree is built top-down with createRoot, then createChild, setAttribute and setValue, and
 * is read back through the getters by id. clear() empties everything but keeps the cached lists
 * and buffers for the next tree.
 */
package gov.va.med.hds.cd.mum.boot.utils;

import gov.va.med.hds.cd.mum.boot.IBootConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Base tree data implmentation used for DOM access
 **/
public abstract class TreeData implements ITreeData, IBootConstants {
  /**
   * Strings are only appended or overwritten here, never removed, so slots recorded in the index
   * lists stay valid until clear(); a deleted attribute leaves two null slots.
   */
  protected final List data = new ArrayList();
  protected final IntListCache children = new IntListCache();
  protected final IntList elementIndex = new IntList();
  protected final IntList dataIndex = new IntList();
  /**
   * Each list entry is the data slot of an attribute name; its value is in the following slot.
   */
  protected final IntListCache attribs = new IntListCache();
  private boolean ignoreWhitespace = true;

  protected final BufList strbuf = new BufList();
  protected final IntList current = new IntList();

  /** clear the node and attribute values from the tree **/
  public void clear() {
    data.clear();
    // The cached per-id lists and buffers are emptied in place rather than discarded, so later ids
    // reuse them.
    children.clear();
    elementIndex.clear();
    dataIndex.clear();
    attribs.clear();
    current.clear();
    strbuf.clear();
  }

  /** retrieve the root ID of the tree data **/
  public int getRootID() {
    return elementIndex.get(0);
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#hasRoot()
   */
  public boolean hasRoot() {
    return (elementIndex.size() > 0);
  }

  /** retrieve the name of an element, specified by its ID **/
  public String getName(int id) {
    // Maps the id to its name slot; e.g. with data [a, b] and elementIndex [0, 1], id 1 gives "b".
    return (String) data.get(elementIndex.get(id));
  }

  /** retrieve the number of attributes of the specified element **/
  public int getAttributeCount(int id) {
    // getExisting never allocates, so an id that was never given attributes reports zero.
    IntList attrList = (IntList) attribs.getExisting(id);
    return attrList == null ? 0 : attrList.size();
  }

  /** retrieve the name of an attribute of an element, specified by its ID **/
  public String getAttributeName(int id, int idx) {
    IntList attrList = (IntList) attribs.getExisting(id);
    if (attrList == null)
      throw new IndexOutOfBoundsException("Node has no attributes");
    return (String) data.get(attrList.get(idx));
  }

  /** retrieve the value of an attribute of an element, specified by its ID **/
  public String getAttributeValue(int id, int idx) {
    IntList attrList = (IntList) attribs.getExisting(id);
    if (attrList == null)
      throw new IndexOutOfBoundsException("Node has no attributes");
    return (String) data.get(attrList.get(idx) + 1);
  }

  /** find the value of an attribute of an element from its name **/
  public String getAttribute(int id, String name) {
    IntList attrList = (IntList) attribs.getExisting(id);
    if (attrList != null) {
      // Scans from the last attribute backwards and returns the value of the first name match, or
      // null.
      for (int i = attrList.size(); i-- > 0;) {
        if (name.equals(data.get(attrList.get(i)))) // compare names
          return (String) data.get(attrList.get(i) + 1);
      }
    }
    return null;
  }

  /** retrieve the value of an element, specified by its ID **/
  public String getValue(int id) {
    // An element never given text keeps -1 and yields null.
    if (dataIndex.get(id) < 0) {
      return null;
    }
    return (String) data.get(dataIndex.get(id));
  }

  /** get the number of children of the element **/
  public int getChildCount(int id) {
    IntList kids = children.getExisting(id);
    if (kids == null)
      return 0;
    return kids.size();
  }

  /** get the id of a child element of another element specified by index **/
  public int getChildID(int id, int idx) {
    IntList kids = children.getExisting(id);
    if (kids == null)
      throw new IndexOutOfBoundsException("Node has no children");
    return kids.get(idx);
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#findChildID(int, java.lang.String)
   */
  public int findChildID(int id, String name) {
    return findChildID(id, name, -1);
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#findChildID(int, java.lang.String, int)
   */
  public int findChildID(int id, String name, int currentChild) {
    // The search starts after currentChild, or at the first child when it is negative, so feeding
    // back the previous result walks all matches; e.g. children [3, 5, 7] named b, c, b with
    // currentChild 3 skip 3, test 5, then return 7. If currentChild is not a child, nothing is
    // tested and -1 results.
    IntList kids = children.getExisting(id);
    if (kids != null) {
      boolean found = currentChild < 0;
      for (int i = 0; i < kids.size(); i++) {
        int child = kids.get(i);
        if (found) {
          if (name.equals(getName(child)))
            return child;
        } else {
          found = child == currentChild;
        }
      }
    }
    return -1;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#ignoreWhitespace(boolean)
   */
  public void ignoreWhitespace(boolean value) {
    ignoreWhitespace = value;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#createChild(int, java.lang.String)
   */
  public int createChild(int parent, String name) {
    validateTag(name);
    // New ids are consecutive and equal to the count of elements created so far.
    int idx = elementIndex.size();
    // Only the first element may be created without a parent; a second one fails with an unchecked
    // exception.
    if (parent >= 0)
      children.get(parent).add(idx);
    else if (idx > 0)
      throw new RuntimeException("XML Data already has a root element", new TreeDataException());
    // Lists cached for this id from before clear() may still exist, so they are emptied to avoid
    // stale attributes or children.
    attribs.clear(idx);
    children.clear(idx);
    dataIndex.set(idx, -1);
    // E.g. createRoot("a") on an empty tree gives id 0 with data [a]; createChild(0, "b") then
    // gives id 1, children of 0 = [1], data [a, b].
    elementIndex.add(data.size());
    data.add(name);
    return idx;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#createRoot(java.lang.String)
   */
  public int createRoot(String name) {
    return createChild(-1, name);
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#createChildCopy(int, int)
   */
  public int createChildCopy(int from, int parent) {
    return createChildCopy(this, from, parent);
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#createChildCopy(gov.va.med.hds.cd.mum.boot.utils.ITreeData, int, int)
   */
  public int createChildCopy(ITreeData data, int from, int parent) {
    // Depth first: the copy is attached to parent before its attributes, text and children are
    // copied, so each recursive call can attach under result.
    int result = createChild(parent, data.getName(from));
    setValue(result, data.getValue(from));
    for (int i = 0; i < data.getAttributeCount(from); i++) {
      setAttribute(result, data.getAttributeName(from, i), data.getAttributeValue(from, i));
    }
    for (int i = 0; i < data.getChildCount(from); i++) {
      createChildCopy(data, data.getChildID(from, i), result);
    }
    return result;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#removeChild(int, int)
   */
  public void removeChild(int parent, int child) {
    // A negative parent means removing the root, which empties the whole tree.
    if (parent < 0) {
      clear();
      return;
    }
    IntList list = children.getExisting(parent);
    if (list != null) {
      // Only the first occurrence is unlinked; the child's strings and index entries remain.
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i) == child) {
          list.remove(i);
          break;
        }
      }
    }
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#setAttribute(int, java.lang.String, java.lang.String)
   */
  public void setAttribute(int id, String name, String value) {
    validateTag(name);
    IntList attrList = attribs.get(id);
    for (int i = 0; i < attrList.size(); i++) {
      int idx = attrList.get(i);
      // compare names
      if (name.equals(data.get(idx))) {
        // A null value deletes the attribute and nulls both slots, so later name scans cannot
        // match it.
        if (value == null) {
          attrList.remove(i);
          data.set(idx, null);
          data.set(idx + 1, null);
        } else
          data.set(idx + 1, value);
        return;
      }
    }
    // A new name is appended as a pair; e.g. with data [a, b], setAttribute(1, "k", "v") records
    // slot 2 and data becomes [a, b, k, v]. A null value for an absent name changes nothing.
    if (value != null) {
      attrList.add(data.size());
      data.add(name);
      data.add(value);
    }
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.mum.boot.utils.ITreeData#setValue(int, java.lang.String)
   */
  public void setValue(int id, String value) {
    // The first non-null value appends a slot; later calls overwrite it in place, even with null.
    if (dataIndex.get(id) < 0) {
      if (value != null) {
        dataIndex.set(id, data.size());
        data.add(value);
      }
    } else
      data.set(dataIndex.get(id), value);
  }

  protected void error() throws TreeDataException {
    throw new TreeDataException("Invalid Tree Data Format");
  }

  protected boolean getIgnoreWhitespace() {
    return ignoreWhitespace;
  }

  private void validateTag(String name) {
    // Utils.validTag rejects empty names, names starting with a digit, and any character other
    // than ASCII letters, digits, underscore or hyphen.
    if (!Utils.validTag(name)) {
      badName();
    }
  }

  private void badName() {
    throw new RuntimeException("Invalid tag name");
  }

  // list of IntLists indexed. This allows properly caching of
  // attributes and children of the tag
  protected static class IntListCache {
    /**
     * Slots at or above size are always null, because only get creates a list and it raises size
     * at the same time.
     */
    private transient IntList[] data;
    private int size;

    public IntListCache() {
      this(10);
    }

    public IntListCache(int initialCapacity) {
      if (initialCapacity < 0)
        throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
      this.data = new IntList[initialCapacity];
    }

    public void clear() {
      for (int i = 0; i < size; i++)
        if (data[i] != null)
          data[i].clear();
    }

    public final IntList getExisting(int index) {
      // Indexes never passed to get report null rather than failing.
      return index < size ? data[index] : null;
    }

    public IntList get(int index) {
      ensureCapacity(index + 1);
      if (data[index] == null)
        data[index] = new IntList();
      if (size <= index)
        size = index + 1;
      return data[index];
    }

    private void ensureCapacity(int minCapacity) {
      int oldCapacity = data.length;
      if (minCapacity > oldCapacity) {
        IntList oldData[] = data;
        // Grows by half plus one, e.g. 10 slots become 16, or to exactly minCapacity when that is
        // larger, e.g. 41 for index 40.
        int newCapacity = (oldCapacity * 3) / 2 + 1;
        if (newCapacity < minCapacity)
          newCapacity = minCapacity;
        data = new IntList[newCapacity];
        // Copying the first size slots suffices since no list exists beyond them.
        System.arraycopy(oldData, 0, data, 0, size);
      }
    }

    public int size() {
      return size;
    }

    public void clear(int index) {
      // Grows the array if needed but neither creates a list nor changes size.
      ensureCapacity(index + 1);
      if (data[index] != null)
        data[index].clear();
    }

  }

  // indexed list of reusable string buffers
  public static class BufList {
    private transient StringBuffer[] data;
    private int size;

    public BufList() {
      this(4);
    }

    public BufList(int initialCapacity) {
      if (initialCapacity < 0)
        throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
      this.data = new StringBuffer[initialCapacity];
    }

    public void clear() {
      for (int i = 0; i < size; i++)
        if (data[i] != null)
          data[i].setLength(0);
    }

    public StringBuffer get(int index) {
      // Only indexes already made through ensureBuffer are accepted; others throw
      // IndexOutOfBoundsException.
      rangeCheck(index);
      return data[index];
    }

    public StringBuffer ensureBuffer(int index) {
      ensureCapacity(index + 1);
      if (data[index] == null)
        data[index] = new StringBuffer();
      if (size <= index)
        size = index + 1;
      return data[index];
    }

    private void ensureCapacity(int minCapacity) {
      int oldCapacity = data.length;
      if (minCapacity > oldCapacity) {
        StringBuffer oldData[] = data;
        int newCapacity = (oldCapacity * 3) / 2 + 1;
        if (newCapacity < minCapacity)
          newCapacity = minCapacity;
        data = new StringBuffer[newCapacity];
        System.arraycopy(oldData, 0, data, 0, size);
      }
    }

    public int size() {
      return size;
    }

    public boolean hasData(int index) {
      // Accepts any non-negative index by growing capacity without changing size; true only for an
      // existing, non-empty buffer.
      ensureCapacity(index + 1);
      return data[index] != null && data[index].length() > 0;
    }

    private void rangeCheck(int index) {
      if (index >= size || index < 0)
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    }

  }

}
