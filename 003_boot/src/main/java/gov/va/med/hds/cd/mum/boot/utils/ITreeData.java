package gov.va.med.hds.cd.mum.boot.utils;

/**
 * Index based access to an XML like tree: each element has an id, a name, a value, attributes and
 * child elements.
 */
public interface ITreeData {
  public void clear();

  public int getRootID();

  public boolean hasRoot();

  public String getName(int id);

  public int getAttributeCount(int id);

  public String getAttributeName(int id, int idx);

  public String getAttributeValue(int id, int idx);

  public String getAttribute(int id, String name);

  public String getValue(int id);

  public int getChildCount(int id);

  public int getChildID(int id, int idx);

  public int findChildID(int id, String name);

  public int findChildID(int id, String name, int currentChild);

  public void ignoreWhitespace(boolean value);

  public int createChild(int parent, String name);

  public int createRoot(String name);

  public int createChildCopy(int from, int parent);

  public int createChildCopy(ITreeData data, int from, int parent);

  public void removeChild(int parent, int child);

  public void setAttribute(int id, String name, String value);

  public void setValue(int id, String value);
}
