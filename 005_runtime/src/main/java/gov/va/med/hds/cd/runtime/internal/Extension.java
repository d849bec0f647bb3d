package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents an extension declared by a plugin.
 * 
 *
 */
public class Extension implements IExtension
{
  /** The plugin that declared the extension. */
  private IPluginDescriptor parent;
  
  /** The extension point the extension extends. */
  private String extensionPointId;
  
  /** The label of the extension. */
  private String name;
  
  /** The unique (within the plugin) ID of the extension. */
  private String id;
  
  /** The extension's configuration elements. */
  private List configurationElements = new LinkedList();
  
  
  /**
   * Construct an Extension.
   * 
   * @param parent
   *          the plugin that declared the extension.
   * @param extensionPointId
   *          the id of the target extension point.
   */
  public Extension(IPluginDescriptor parent, String extensionPointId)
  {
    this(parent, extensionPointId, null, null);
  }
  
  /**
   * Construct an Extension.
   * 
   * @param parent
   *          the plugin that declared the extension.
   * @param extensionPointId
   *          the id of the target extension point.
   * @param id
   *          the unique (within the plugin) id of the extension.
   * @param name
   *          the label of the extension.
   */
  public Extension(
      IPluginDescriptor parent,
      String extensionPointId,
      String id,
      String name)
  {
    this.parent = parent;
    this.extensionPointId = extensionPointId;
    // Empty strings become null, so attributes missing from XML (read as "") look unset.
    this.name = "".equals(name) ? null : name;
    this.id = "".equals(id) ? null : id;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtension#getConfigurationElements()
   */
  public IConfigurationElement[] getConfigurationElements()
  {
    // Each call returns a new array; callers cannot change the stored list through it.
    return (IConfigurationElement[])configurationElements.toArray(
      new IConfigurationElement[configurationElements.size()]);
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtension#getDeclaringPluginDescriptor()
   */
  public IPluginDescriptor getDeclaringPluginDescriptor()
  {
    return parent;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtension#getExtensionPointUniqueIdentifier()
   */
  public String getExtensionPointUniqueIdentifier()
  {
    return extensionPointId;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtension#getLabel()
   */
  public String getLabel()
  {
    return name;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtension#getSimpleIdentifier()
   */
  public String getSimpleIdentifier()
  {
    return id;
  }

  /* (non-Javadoc)
   * @see gov.va.med.hds.cd.runtime.IExtension#getUniqueIdentifier()
   */
  public String getUniqueIdentifier()
  {
    // The id is qualified by the declaring plugin: plugin "a.b" with id "x" gives "a.b.x". An
    // extension without an id has no unique identifier.
    if (id == null || id.equals(""))
    {
      return null;
    }
    return parent.getUniqueIdentifier() + "." + id;
  }
  
  /**
   * Add a configuration element.
   * 
   * @param element
   *          The element to add.  The extension of the element will be set to
   *          this extension.
   */
  public void addConfigurationElement(ConfigurationElement element)
  {
    // The back reference is set before adding, so every stored element points to this extension.
    element.setDeclaringExtension(this);
    configurationElements.add(element);
  }

}
