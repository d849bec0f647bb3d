package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.mum.VersionFormatException;
import gov.va.med.hds.cd.runtime.IRuntimeConstants;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidExtensionException;
import gov.va.med.hds.cd.runtime.InvalidExtensionPointException;
import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;
import gov.va.med.hds.cd.runtime.InvalidPrerequisiteException;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;
import gov.va.med.hds.util.ExceptionStackTrace;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads a plugin definition from a plugin.xml file using the DOM API.
 * 
 */
public class DOMPluginReader implements IPluginReader, IRuntimeConstants
{
  private static final Logger log = 
        Logger.getLogger(DOMPluginReader.class.getName());
  
  /** The builder used to build the Document objects from the input stream. */
  private DocumentBuilder builder;
  
  /** The runtime context in which the plugin is being loaded. */
  private IRuntimeContext runtime;
  
  /** Reader for configuration child elements. */
  private DOMConfigurationElementReader configElementReader;

  /**
   * Construct a new DOMPluginReader.
   * 
   * @param runtime
   *          The plugin runtime to attach to.
   */
  public DOMPluginReader(IRuntimeContext runtime)
  {
    // One DocumentBuilder is built here and reused by every readPlugin call, so a single reader
    // must not parse on two threads at once.
    super();
    configElementReader = 
      new DOMConfigurationElementReader(runtime);
    
    this.runtime = runtime;
    builder = createBuilder();
  }
  
  /**
   * Create and configure a new DocumentBuilder.
   * 
   * @return the configured DocumentBuilder.
   */
  private DocumentBuilder createBuilder()
  {
    try
    {
      DocumentBuilderFactory factory = 
        DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // do not resolve external entities or load external DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Errors are rethrown by the handler, so a malformed document aborts the parse instead of
      // yielding a partial tree.
      builder.setErrorHandler(new BuilderErrorHandler());
      return builder;
    }
    catch (FactoryConfigurationError e)
    {
      log.severe(ExceptionStackTrace.getStackTrace(e));
    }
    catch (ParserConfigurationException e)
    {
      log.severe(ExceptionStackTrace.getStackTrace(e));
    }
    // Any failure to create or configure the factory is only logged, including a parser that
    // rejects one of the features above. Null is then returned, so builder stays null.
    return null;
  }

  public PluginDescriptor readPlugin(
      InputStream inputStream,
      ClassLoader classLoader)
    throws InvalidPluginDescriptorException
  {
    return readPlugin(new InputSource(inputStream), classLoader);
  }
  
  public PluginDescriptor readPlugin(
      Reader reader,
      ClassLoader classLoader)
    throws InvalidPluginDescriptorException
  {
    return readPlugin(new InputSource(reader), classLoader);
  }
  
  public PluginDescriptor readPlugin(
      InputSource inputSource,
      ClassLoader classLoader)
    throws InvalidPluginDescriptorException
  {
    try
    {
      // Errors and fatal errors arrive here as SAXException through BuilderErrorHandler; warnings
      // never do.
      Document document = builder.parse(inputSource);
      // The first 'plugin' element in document order is taken, at any depth; any later ones are
      // ignored.
      Element pluginElement = 
        (Element)document.getElementsByTagName("plugin").item(0);
      if (pluginElement == null)
      {
        throw new InvalidPluginDescriptorException(
          "expected 'plugin' element");
      }
      return readPlugin(pluginElement, classLoader);
    }
    catch (SAXException e)
    {
      throw new InvalidPluginDescriptorException(e);
    }
    catch (IOException e)
    {
      // I/O failures are logged and give null rather than an exception, so callers must check the
      // result.
      log.severe(ExceptionStackTrace.getStackTrace(e));
      return null;
    }
  }
  
  public PluginDescriptor readPlugin(
          Element pluginElement,
          ClassLoader classLoader)
        throws InvalidPluginDescriptorException
  {
    // getAttribute returns "" for a missing attribute, never null, so every value read here is a
    // string.
    String name = pluginElement.getAttribute("name");
    String id = pluginElement.getAttribute("id");
    Version version = null;
    try
    {
      version = new Version(pluginElement.getAttribute("version"));
    }
    catch (VersionFormatException e)
    {
      throw new InvalidPluginDescriptorException(e);
    }
    String className = pluginElement.getAttribute("class");
    String providerName = pluginElement.getAttribute("provider-name");
    
    // Attributes are checked before the descriptor exists, so a bad id, name or version never
    // produces one.
    PluginValidation.validatePluginAttributes(id, name, version);
    PluginDescriptor plugin =
      new PluginDescriptor(
          runtime,
          classLoader,
          id,
          name,
          version,
          className,
          providerName);
    // Prerequisites must be read before extensions: addExtension rejects an extension whose target
    // plugin is not already a prerequisite.
    readPrerequisites(pluginElement, plugin);
    readExtensionPoints(pluginElement, plugin);
    readExtensions(pluginElement, plugin);
    
    return plugin;
  }
  
  /**
   * Read the plugin's extension declarations.
   * 
   * @param pluginElement
   *          the plugin element of the plugin.xml
   * @param plugin
   *          descriptor to populate the extension data in.
   * @throws InvalidPluginDescriptorException
   *           if the extensions are malformed.
   */
  private void readExtensions(
      Element pluginElement,
      PluginDescriptor plugin)
    throws InvalidPluginDescriptorException
  {
    // Only the first 'extensions' element counts, and getElementsByTagName finds it at any depth
    // below the plugin element.
    Element element =
      (Element)pluginElement.getElementsByTagName("extensions").item(
        0);
    // A missing group is allowed, but a group that is present and empty is an error.
    if (element == null)
    {
      return;
    }
    
    // This matches 'extension' elements at any depth, including any nested inside configuration
    // content.
    NodeList extensions =
      element.getElementsByTagName("extension");
    if (extensions.getLength() == 0)
    {
      throw new InvalidPluginDescriptorException(
        "expected 'extension' child element in 'extensions' element");
    }
    
    // The counter advances only on success. The first bad extension aborts the read, and the
    // partly filled descriptor is never returned.
    int i = 0;
    while (i < extensions.getLength())
    {
      try
      {
        readAndAddExtension((Element)extensions.item(i), plugin);
        i++;
      }
      catch (InvalidExtensionException e)
      {
        throw new InvalidPluginDescriptorException(e);
      }
    }
  }
  
  /**
   * Read one of the plugin's extension declarations and add to the
   * PluginDescriptor.
   * 
   * @param extensionElement
   *          the extension element to read
   * @param plugin
   *          the plugin descriptor to add to.
   * @throws InvalidExtensionException
   *           if the extension is malformed.
   */
  private void readAndAddExtension(
      Element extensionElement,
      PluginDescriptor plugin)
    throws InvalidExtensionException
  {
    String extensionPointId =
      extensionElement.getAttribute("extends");
    String name = extensionElement.getAttribute("name");
    // Missing id or name arrive as "" and the Extension constructor turns them into null.
    String id = extensionElement.getAttribute("id");
    
    // Only the target id is checked here; addExtension also requires a '.' in it and a matching
    // prerequisite.
    PluginValidation.validateExtensionAttributes(extensionPointId);
    ConfigurationElement[] configurationElements =
      readConfigurationElements(extensionElement);
    
    plugin.addExtension(
      extensionPointId,
      id,
      name,
      configurationElements);
  }
  
  /**
   * Read the extension's ConfigurationElements.
   * 
   * @param extensionElement
   *          the extension's extension element.
   * @return an array of ConfigurationElements.
   */
  private ConfigurationElement[] readConfigurationElements(
      Element extensionElement)
  {
    return configElementReader.readConfigurationElements(extensionElement);
  }
  
  /**
   * Read the plugin's prerequisites and add them to the PluginDescriptor.
   * 
   * @param pluginElement
   *          the plugin element of the plugin.xml
   * @param plugin
   *          the PluginDescriptor that will be populated.
   * @throws InvalidPluginDescriptorException
   *           if the prerequisites are invalid.
   */
  private void readPrerequisites(
      Element pluginElement,
      PluginDescriptor plugin)
    throws InvalidPluginDescriptorException
  {
    Element element =
      (Element)pluginElement
        .getElementsByTagName("prerequisites")
        .item(0);
    if (element == null)
    {
      return;
    }
    
    NodeList prereqs =
      element.getElementsByTagName("requires");
    if (prereqs.getLength() == 0)
    {
      // no requires sub-element
      throw new InvalidPluginDescriptorException(
        "expected 'requires' child element in 'prerequisites' element");
    }
    
    // The first invalid prerequisite aborts the whole read.
    int i = 0;
    while (i < prereqs.getLength())
    {
      try
      {
        readAndAddPrerequisite((Element)prereqs.item(i), plugin);
        i++;
      }
      catch (InvalidPrerequisiteException e)
      {
        throw new InvalidPluginDescriptorException(e);
      }
    }
  }

  /**
   * Read the plugin's prerequisite plugin and add it to the plugin
   * descriptor.
   * 
   * @param element
   *          the requires element to read the prereq from.
   * @param plugin
   *          the plugin to add the prereq to.
   * @throws InvalidPrerequisiteException
   *           if the prereq is malformed.
   */
  private void readAndAddPrerequisite(
      Element element,
      PluginDescriptor plugin)
    throws InvalidPrerequisiteException
  {
    String id = element.getAttribute("plugin");
    Version version = null;
    try
    {
      version = new Version(element.getAttribute("version"));
    }
    catch (VersionFormatException e)
    {
      throw new InvalidPrerequisiteException(e);
    }
    
    String match = null;
    // This tells an absent attribute (null) apart from match="" (""), which is passed on as is.
    if (element.getAttributeNode("match") != null)
    {
      match = element.getAttribute("match");
    }
    
    PluginValidation.validatePrerequisiteAttributes(id, version, match);
    // If valueOf yields null, addPrerequisite falls back to the form without a match condition.
    plugin.addPrerequisite(
      id,
      version,
      VersionMatchCondition.valueOf(match));
  }
  
  /**
   * Read the plugin's extension points and add them to the PluginDescriptor.
   * 
   * @param pluginElement
   *          the plugin element of the plugin.xml
   * @param plugin
   *          the PluginDescriptor that will be populated.
   * @throws InvalidPluginDescriptorException
   *           If the extension points are invalid.
   */
  private void readExtensionPoints(
      Element pluginElement,
      PluginDescriptor plugin)
    throws InvalidPluginDescriptorException
  {
    Element element =
      (Element)pluginElement.getElementsByTagName("extension-points").item(0);
    if (element == null)
    {
      return;
    }
    
    NodeList extensionPoints =
      element.getElementsByTagName("extension-point");
    if (extensionPoints.getLength() == 0)
    {
      throw new InvalidPluginDescriptorException(
        "expected 'extension-point' child element in 'extension-points' element");
    }
    
    int i = 0;
    while (i < extensionPoints.getLength())
    {
      try
      {
        readAndAddExtensionPoint((Element)extensionPoints.item(i), plugin);
        i++;
      }
      catch (InvalidExtensionPointException e)
      {
        throw new InvalidPluginDescriptorException(e);
      }
    }
  }
  
  /**
   * Read the plugin's extension point and add it to the plugin descriptor.
   * 
   * @param element
   *          the extension point element to read the XP from.
   * @param plugin
   *          the plugin to add the XP to.
   * @throws InvalidExtensionPointException
   *           if the XP is malformed.
   */
  private void readAndAddExtensionPoint(
      Element element,
      PluginDescriptor plugin)
    throws InvalidExtensionPointException
  {
    String id = element.getAttribute("id");
    String name = element.getAttribute("name");
    
    // A missing schema attribute gives "", not null, so getSchemaReference returns "" for points
    // read from XML.
    String schemaReference = element.getAttribute("schema");
    
    PluginValidation.validateExtensionPointAttributes(id, name);
    
    plugin.addExtensionPoint(id, name, schemaReference);
  }
  
  /**
   * A basic ErrorHandler that will rethrow all errors.
   * 
   * 
   */
  private static class BuilderErrorHandler
    implements ErrorHandler
  {
    /**
     * Warnings are dropped so they never stop a parse.
     */
    public void warning(SAXParseException exception) throws SAXException
    {
      // do nothing with warnings
    }

    /**
     * Recoverable errors are rethrown so parsing stops at the first one.
     */
    public void error(SAXParseException exception) throws SAXException
    {
      throw exception;
    }

    public void fatalError(SAXParseException exception)
      throws SAXException
    {
      throw exception;
    }
  }
}
