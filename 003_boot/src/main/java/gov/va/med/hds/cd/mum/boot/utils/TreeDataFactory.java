package gov.va.med.hds.cd.mum.boot.utils;

/**
 * Factory class used to create instances of tree data objects. The configuration of the boot strapper determines which class is loaded
 * of create.
 **/
public class TreeDataFactory {

  private static Class saxXMLClass;
  private static Class simpleXMLClass;
  private static ISavableTreeData singleton;

  static {
    saxXMLClass = SAXTreeData.class;
    simpleXMLClass = SimpleXMLTreeData.class;
  }

  // create a new instance of the current RAM based simple xml tree data
  public static ISavableTreeData newSimpleXMLTreeData() throws TreeDataException {
    try {
      // The assigned class needs an accessible no-argument constructor and must implement
      // ISavableTreeData, or this call or the cast fails.
      return (ISavableTreeData) simpleXMLClass.newInstance();
    } catch (InstantiationException e) {
      throw new TreeDataException(e);
    } catch (IllegalAccessException e) {
      throw new TreeDataException(e);
    }
  }

  //  Create a new instance of the current SAX based simple xml tree data
  public static ILoadableTreeData newSAXTreeData() throws TreeDataException {
    try {
      return (ILoadableTreeData) saxXMLClass.newInstance();
    } catch (InstantiationException e) {
      throw new TreeDataException(e);
    } catch (IllegalAccessException e) {
      throw new TreeDataException(e);
    }
  }

  //assign a new ojbect class for creation of save/loadable tree data
  public static void assignSimpleXMLTreeDataClass(Class xmlClass) {
    // Affects only instances created afterwards; an existing singleton keeps its class until
    // releaseSingleton().
    simpleXMLClass = xmlClass;
  }

  //assign a new SAX XML load class for creation of load-only treedata
  public static void assignSAXTreeDataClass(Class xmlClass) {
    saxXMLClass = xmlClass;
  }

  // create and/or get the current singleton instance of the tree data
  // that is assigned.
  public static ISavableTreeData getSimpleXMLTreeDataInstance() throws TreeDataException {
    // Every call clears the shared instance, so earlier contents are lost to every holder.
    if (singleton == null)
      singleton = newSimpleXMLTreeData();
    else
      singleton.clear();
    return singleton;
  }

  // release the current singleton instance
  public static void releaseSingleton() {
    singleton = null;
  }
}
