package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IExtensionPoint;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;

/**
 * Represents a declared extension point in a plugin descriptor.
 * 
 */
class ExtensionPoint implements IExtensionPoint
{  
  /** The owning plugin. */
  private IPluginDescriptor parent;
  
  /** The label of this extension point. */
  private String name;
  
  /**
   * The simple (unique within the plugin) identifier of this extension
   * point.
   */
  private String id;
  
  /** A reference to a schema file, as given by the manifest file. */
  private String schemaReference;
  
  /**
   * Construct an ExtensionPoint.
   * 
   * @param parent
   *          the owning plugin descriptor.
   * @param id
   *          the simple (unique within the plugin) identifier of this
   *          extension point.
   * @param name
   *          the label of this extension point.
   */
  ExtensionPoint(
      IPluginDescriptor parent,
      String id,
      String name)
  {
    this(parent, id, name, null);
  }
  
  /**
   * Construct an ExtensionPoint.
   * 
   * @param parent
   *          the owning plugin descriptor.
   * @param id
   *          the simple (unique within the plugin) identifier of this
   *          extension point.
   * @param name
   *          the label of this extension point.
   *  @param schemaReference
   *          A reference to the schema defining this extension point, may be
   *          <code>null</code>.
   */
  ExtensionPoint(
      IPluginDescriptor parent,
      String id,
      String name,
      String schemaReference)
  {
    this.parent = parent;
    this.name = name;
    this.id = id;
    // The reference is stored as given; from XML it may be "" rather than null.
    this.schemaReference = schemaReference;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtensionPoint#getDeclaringComponentDescriptor()
   */
  public IPluginDescriptor getDeclaringComponentDescriptor()
  {
    return parent;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtensionPoint#getLabel()
   */
  public String getLabel()
  {
    return name;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtensionPoint#getSimpleIdentifier()
   */
  public String getSimpleIdentifier()
  {
    return id;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtensionPoint#getUniqueIdentifier()
   */
  public String getUniqueIdentifier()
  {
    // Plugin "a.b" with point "x" gives "a.b.x". addExtension finds the plugin by cutting at the
    // last '.', so a simple id containing '.' ("x.y") would be read as plugin "a.b.x".
    return parent.getUniqueIdentifier() + "." + getSimpleIdentifier();
  }
  
  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtensionPoint#getSchemaReference()
   */
  public String getSchemaReference()
  {
    return schemaReference;
  }
  
}
