package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IExtensionPoint;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IPluginPrerequisite;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidExtensionException;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parsed plugin metadata: prerequisites, extension points, and extensions grouped by target point
 * and indexed by id.
 */
public class PluginDescriptor implements IPluginDescriptor
{
  /** The runtime that this plugin descriptor is part of. */
  private IRuntimeContext runtime = null;
  
  /** The plugin classloader. */
  private ClassLoader classLoader = null;
  
  /** The name of the plugin (as determined by manifest file). */
  private String name;
  
  /** The ID of the plugin (as determined by manifest file). */
  private String id;
  
  /** The version of the plugin (as determined by manifest file). */
  private Version version;
  
  /** The fully-qualified name of the main class of the plugin. */
  private String className;
  
  /** The name of the plugin provider. */
  private String providerName;
  
  /** The prerequisites of the plugin. */
  private List prerequisites = new ArrayList();
  
  /**
   * Map from extension point ID to IExtensionPoint objects, containing the
   * extension points of the plugin.
   */
  private Map extensionPoints = new HashMap();
  
  /**
   * Map from extension point ID to List of IExtensions, containing the 
   * extensions to that extension point declared by the plugin.
   */
  private Map extensionsByExtensionPoint = new HashMap();
  
  /**
   * Map from extension ID to IExtension.
   */
  private Map extensionsByExtensionId = new HashMap();
  /**
   * Construct a new PluginDescriptor.
   * 
   * @param id
   *          The ID of the plugin.
   * @param name
   *          The name of the plugin, or <code>null</code> if not defined.
   * @param classLoader
   *          The ClassLoader of the plugin.
   */
  public PluginDescriptor(
        IRuntimeContext runtime,
        ClassLoader classLoader,
        String id,
        String name,
        Version version)
  {
    this(runtime, classLoader, id, name, version, null, null);
  }

  /**
   * Construct a new PluginDescriptor.
   * 
   * @param runtime
   *          The runtime context that owns this plugin descriptor.
   * @param classLoader
   *          The ClassLoader of the plugin.
   * @param id
   *          The ID of the plugin.
   * @param name
   *          The name of the plugin, or <code>null</code> if not defined.
   * @param className
   *          The fully qualified classname of the plugin's main class, or
   *          <code>null</code> if not defined.
   */
  public PluginDescriptor(
    IRuntimeContext runtime,
    ClassLoader classLoader,
    String id,
    String name,
    Version version,
    String className)
  {
    this(runtime, classLoader, id, name, version, className, null);
  }

  /**
   * Construct a new PluginDescriptor.
   * 
   * @param runtime
   *          The runtime context that owns this plugin descriptor.
   * @param classLoader
   *          The ClassLoader of the plugin.
   * @param id
   *          The ID of the plugin.
   * @param name
   *          The name of the plugin, or <code>null</code> if not defined.
   * @param className
   *          The fully qualified classname of the plugin's main class, or
   *          <code>null</code> if not defined.
   * @param providerName
   *          The name of the plugin provider, or <code>null</code> if not
   *          defined.
   */
  public PluginDescriptor(
    IRuntimeContext runtime,
    ClassLoader classLoader,
    String id,
    String name,
    Version version,
    String className,
    String providerName)
  {
    this.runtime = runtime;
    this.classLoader = classLoader;
    this.name = name;
    this.id = id;
    this.version = version;
    // The normalizations are opposite: an empty class name becomes null, while a null provider
    // becomes "", so getProviderName never returns null.
    this.className = "".equals(className) ? null : className;
    this.providerName = providerName != null ? providerName : "";
  }

  public IRuntimeContext getRuntimeContext()
  {
    return runtime;
  }
  
  public ClassLoader getPluginClassLoader()
  {
    return classLoader;
  }

  public String getLabel()
  {
    return name;
  }

  public String getProviderName()
  {
    return providerName;
  }
  
  public String getUniqueIdentifier()
  {
    return id;
  }
  
  public Version getVersion()
  {
    return version;
  }
  
  public String getClassName()
  {
    return className;
  }

  public IPluginPrerequisite[] getPluginPrerequisites()
  {
    IPluginPrerequisite[] returnVal =
      new IPluginPrerequisite[prerequisites.size()];
    // The array is a copy; changing it does not touch the prerequisite list.
    prerequisites.toArray(returnVal);
    return returnVal;
  }
  
  public IExtension getExtension(String extensionId)
  {
    // Only extensions with an id are indexed. A later extension with the same id replaces the
    // earlier one here but stays in its point's list.
    return (IExtension)extensionsByExtensionId.get(extensionId);
  }

  public IExtension[] getExtensions()
  {
    // Extensions are grouped by extension point in HashMap order; within one point they keep
    // declaration order.
    List returnVal = new LinkedList();
    Iterator i = extensionsByExtensionPoint.values().iterator();
    while (i.hasNext())
    {
      List l = (List)i.next();
      returnVal.addAll(l);
    }
    return (IExtension[])returnVal.toArray(
      new IExtension[returnVal.size()]);
  }

  public IExtensionPoint getExtensionPoint(String extensionPointId)
  {
    return (IExtensionPoint)extensionPoints.get(extensionPointId);
  }
  
  public IExtensionPoint[] getExtensionPoints()
  {
    IExtensionPoint[] returnVal =
      new IExtensionPoint[extensionPoints.size()];
    extensionPoints.values().toArray(returnVal);
    return returnVal;
  }

  /**
   * Add a plugin prerequisite.
   * 
   * @param prerequisiteId
   *          the ID of the plugin.
   * @param prerequisiteVersion
   *          the version of the plugin.
   */
  public void addPrerequisite(
    String prerequisiteId,
    Version prerequisiteVersion)
  {
    prerequisites.add(new PluginPrerequisite(prerequisiteId, prerequisiteVersion));
  }
  
  /**
   * Add a plugin prerequisite.
   * 
   * @param prerequisiteId
   *          the ID of the plugin.
   * @param prerequisiteVersion
   *          the version of the plugin.
   * @param matchCondition
   *          specifies what versions of plugins are acceptable to meet this
   *          prerequisite. This field may be <code>null</code> to specify
   *          that no explicit match qualifier is declared.
   */
  public void addPrerequisite(
    String prerequisiteId,
    Version prerequisiteVersion,
    VersionMatchCondition matchCondition)
  {
    if (matchCondition == null)
    {
      addPrerequisite(prerequisiteId, prerequisiteVersion);
    }
    else
    {
      prerequisites.add(
        new PluginPrerequisite(
          prerequisiteId,
          prerequisiteVersion,
          matchCondition));
    }
  }
  
  /**
   * Add an extension point to the plugin.
   * 
   * @param id
   *          the unique (within the host plugin) ID of the point.
   * @param name
   *          the label of the extension point.
   */
  public void addExtensionPoint(String id, String name)
  {
    // An existing point with the same id is silently replaced.
    extensionPoints.put(id, new ExtensionPoint(this, id, name));
  }
  
  /**
   * Add an extension point to the plugin.
   * 
   * @param id
   *          the unique (within the host plugin) ID of the point.
   * @param name
   *          the label of the extension point.
   * @param schemaReference
   *          the reference to the extension point's schema, or
   *          <code>null</code> if there is no schema.
   */
  public void addExtensionPoint(String id, String name, String schemaReference)
  {
    extensionPoints.put(id, new ExtensionPoint(this, id, name, schemaReference));
  }
  
  /**
   * Add an extension to an extension point.
   * 
   * @param extensionPointId
   *          the unique ID of the extension point being extended.
   * @param configurationElements
   *          the declared configuration elements.
   */
  public void addExtension(
      String extensionPointId,
      ConfigurationElement[] configurationElements)
    throws InvalidExtensionException
  {
    addExtension(extensionPointId, null, null, configurationElements);
  }
  
  /**
   * Add an extension to an extension point.
   * 
   * @param extensionPointId
   *          the unique ID of the extension point being extended.
   * @param extensionId
   *          the unique (within the plugin) ID of the new extension.
   * @param extensionName
   *          The label of the extension.
   * @param configurationElements
   *          the declared configuration elements.
   */
  public void addExtension(
      String extensionPointId,
      String extensionId,
      String extensionName,
      ConfigurationElement[] configurationElements)
    throws InvalidExtensionException
  {
    // Checks run in this order: null, then qualified form, then prerequisite.
    if (extensionPointId == null)
    {
      throw new InvalidExtensionException(
        new IllegalArgumentException("extensionPointId must not be null"));
    }
    // The id must be a plugin id, '.', then a point id; a name without a dot cannot name its
    // plugin.
    if (extensionPointId.indexOf('.') == -1)
    {
      throw new InvalidExtensionException(
        "extension point id \"" + extensionPointId + "\" is invalid");
    }
    // Extending this plugin's own points needs no prerequisite; any other plugin must already be a
    // prerequisite.
    if (!hasPrerequisite(extensionPointId))
    {
      throw new InvalidExtensionException(
          "plugin \"" + id + "\" declared extension to extension point id \""
          + extensionPointId + "\" without declaring a prerequisite for the "
          + "required plugin");
    }

    // The extension is only built after every check passes, so a rejected one leaves nothing
    // behind.
    Extension extension =
      new Extension(this, extensionPointId, extensionId, extensionName);
    // configurationElements must not be null; an empty array gives an extension with no elements.
    for (int i = 0; i < configurationElements.length; i++)
    {
      extension.addConfigurationElement(configurationElements[i]);
    }

    
    List l = (List)extensionsByExtensionPoint.get(extensionPointId);
    if (l == null)
    {
      l = new LinkedList();
      extensionsByExtensionPoint.put(extensionPointId, l);
    }
    l.add(extension);
    
    // Extension already turns "" into null, so in effect this only tests for null.
    if (extension.getSimpleIdentifier() != null &&
        !extension.getSimpleIdentifier().equals(""))
    {
      // did not have a null id, add to extensionsById too
      
      extensionsByExtensionId.put(extension.getSimpleIdentifier(), extension);
    }
  }

  /**
   * Determine if this plugin descriptor has a prerequisite that contains the
   * specified extension point.
   * 
   * @param extensionPointId
   *          the id of the extension point to search for.
   * @return <code>true</code> if this plugin has a prerequisite that contains
   *         the extension point.
   */
  private boolean hasPrerequisite(
    String extensionPointId)
  {
    // "a.b.xp" gives plugin id "a.b". The dot is guaranteed by the check in addExtension.
    String pluginId =
      extensionPointId.substring(0, extensionPointId.lastIndexOf('.'));
    
    if (pluginId.equals(getUniqueIdentifier()))
    {
      return true;
    }
    
    Iterator i = prerequisites.iterator();
    while (i.hasNext())
    {
      IPluginPrerequisite prereq = (IPluginPrerequisite)i.next();
      // Only the id is compared; the prerequisite's version and match condition play no part here.
      if (prereq.getUniqueIdentifier().equals(pluginId))
      {
        return true;
      }
    }
    return false;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // A missing label prints as "null", e.g. "a.b v<version> (null)".
    return getUniqueIdentifier() + " v" + getVersion()
      + " (" + getLabel() + ")";
  }
}
