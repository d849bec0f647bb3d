/*
 * Builds a PluginDescriptor from a plugin descriptor tree. The root element's attributes supply
 * id, name, version, class and provider name, and then the optional prerequisites,
 * extension-points and extensions sections add their entries to the descriptor in that order. The
 * InputStream and Reader entry points parse their input into a SAX-backed tree and pass it to the
 * tree-based readPlugin. Each section reader skips children with other element names and wraps a
 * failure in one entry as InvalidPluginDescriptorException. A section that is present but has no
 * matching child is rejected.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.mum.VersionFormatException;
import gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData;
import gov.va.med.hds.cd.mum.boot.utils.ITreeData;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataException;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataFactory;
import gov.va.med.hds.cd.runtime.IRuntimeConstants;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidExtensionException;
import gov.va.med.hds.cd.runtime.InvalidExtensionPointException;
import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;
import gov.va.med.hds.cd.runtime.InvalidPrerequisiteException;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

import java.io.InputStream;
import java.io.Reader;

public class TreeDataPluginReader implements IPluginReader, IRuntimeConstants
{
   /**
    * Runtime context given to every PluginDescriptor this reader creates.
    */
   private IRuntimeContext runtime;
   /**
    * Turns the child elements of an extension into the ConfigurationElement array stored with that
    * extension.
    */
   private TreeDataConfigurationElementReader configElementReader;


   public TreeDataPluginReader()
   {
   }

   /**
    * The configuration element reader gets the same runtime context that the descriptors receive.
    */
   public TreeDataPluginReader(IRuntimeContext runtime)
   {
      this.configElementReader = new TreeDataConfigurationElementReader(
      runtime);
      this.runtime = runtime;
   }

   public PluginDescriptor readPlugin(ITreeData xml, ClassLoader classLoader)
      throws InvalidPluginDescriptorException
   {
      int root = xml.getRootID();
      String name = xml.getAttribute(root, "name");
      String id = xml.getAttribute(root, "id");

      // Declared outside the try block because it is assigned inside it and used after it.
      Version version = null;

      try
      {
         // A malformed version string is reported before the attribute validation below runs, so a
         // descriptor with a bad version fails here even if its id or name is also missing.
         version = new Version(xml.getAttribute(root, "version"));
      } catch (VersionFormatException e)
      {
         throw new InvalidPluginDescriptorException(e);
      }

      String className = xml.getAttribute(root, "class");
      String providerName = xml.getAttribute(root, "provider-name");

      PluginValidation.validatePluginAttributes(id, name, version);

      PluginDescriptor plugin = new PluginDescriptor(runtime,
         classLoader,
         id,
         name,
         version,
         className,
         providerName);

      // Prerequisites are read first, then extension points, then extensions, so an invalid
      // prerequisite stops the read before any extension is examined.
      readPrerequisites(xml, root, plugin);
      readExtensionPoints(xml, root, plugin);
      readExtensions(xml, root, plugin);

      return plugin;
   }

   private void readExtensions(ITreeData xml, int root, PluginDescriptor plugin)
      throws InvalidPluginDescriptorException
   {
      // A negative id means the section is absent, and an absent section is allowed.
      int element = xml.findChildID(root, "extensions");

      if (element < 0)
      { // no 'extensions' element, just return
         return;
      }

      // Stays true unless a child named 'extension' is found, so a section holding only children
      // with other names, such as a lone <foo/>, is rejected after the loop.
      boolean noExtensions = true;

      for (int i = 0; i < xml.getChildCount(element); i++)
      {
         int child = xml.getChildID(element, i);

         if ("extension".equals(xml.getName(child)) == false)
         { // skip it
            continue;
         }

         noExtensions = false;

         try
         {
            // The first invalid extension ends the whole read, because its wrapped exception
            // leaves this loop.
            readAndAddExtension(xml, child, plugin);
         } catch (InvalidExtensionException e)
         {
            throw new InvalidPluginDescriptorException(e);
         }
      }

      if (noExtensions)
      {
         throw new InvalidPluginDescriptorException(
            "expected 'extension' child element in 'extensions' element");
      }
   }

   private void readAndAddExtension(ITreeData xml,
                                    int extensionElement,
                                    PluginDescriptor plugin)
      throws InvalidExtensionException
   {
      // Only the 'extends' value is passed to validation; the id and name are passed on to
      // addExtension as read.
      String extensionPointId = xml.getAttribute(extensionElement,
         "extends");
      String name = xml.getAttribute(extensionElement, "name");
      String id = xml.getAttribute(extensionElement, "id");

      PluginValidation.validateExtensionAttributes(extensionPointId);

      ConfigurationElement[] configurationElements = readConfigurationElements(
         xml,
         extensionElement);

      plugin.addExtension(extensionPointId, id, name, configurationElements);
   }

   /**
    * Delegates to the shared configuration element reader, using the extension element as the
    * parent.
    */
   private ConfigurationElement[] readConfigurationElements(
      ITreeData xml, int extensionElement)
   {
      return configElementReader.readConfigurationElements(xml,
         extensionElement);
   }


   private void readPrerequisites(
                                    ITreeData xml,
                                    int pluginElement,
                                    PluginDescriptor plugin)
                                       throws InvalidPluginDescriptorException
   {
      // Same shape as readExtensions: the section is optional, but if it is present it needs at
      // least one 'requires' child.
      int element = xml.findChildID(pluginElement, "prerequisites");

      if (element < 0)
      { // no 'prerequisites' element, just return
         return;
      }

      boolean noPrereqs = true;

      for (int i = 0; i < xml.getChildCount(element); i++)
      {
         int child = xml.getChildID(element, i);

         if ("requires".equals(xml.getName(child)) == false)
         { // skip it
            continue;
         }

         noPrereqs = false;

         try
         {
            readAndAddPrerequisite(xml, child, plugin);
         } catch (InvalidPrerequisiteException e)
         {
            throw new InvalidPluginDescriptorException(e);
         }
      }

      if (noPrereqs)
      {
         throw new InvalidPluginDescriptorException(
            "expected 'requires' child element in 'prerequisites' element");
      }
   }

   private void readAndAddPrerequisite(ITreeData xml,
                                       int element,
                                       PluginDescriptor plugin)
                                          throws InvalidPrerequisiteException
   {
      String id = xml.getAttribute(element, "plugin");
      Version version = null;

      try
      {
         // A malformed prerequisite version becomes InvalidPrerequisiteException, which
         // readPrerequisites then wraps into InvalidPluginDescriptorException.
         version = new Version(xml.getAttribute(element, "version"));
      } catch (VersionFormatException e)
      {
         throw new InvalidPrerequisiteException(e);
      }

      String match = xml.getAttribute(element, "match");

      // Validation runs before the match string is converted to a VersionMatchCondition through
      // valueOf.
      PluginValidation.validatePrerequisiteAttributes(id, version, match);

      plugin.addPrerequisite(id, version, VersionMatchCondition.valueOf(match));
   }


   private void readExtensionPoints(ITreeData xml, int pluginElement, PluginDescriptor plugin)
      throws InvalidPluginDescriptorException
   {
      // Same shape as the other sections: absent is fine, but if present it needs at least one
      // 'extension-point' child.
      int element = xml.findChildID(pluginElement, "extension-points");

      if (element < 0)
      { // no 'extension-points' element, just return
         return;
      }

      boolean noExtensions = true;

      for (int i = 0; i < xml.getChildCount(element); i++)
      {
         int child = xml.getChildID(element, i);

         if ("extension-point".equals(xml.getName(child)) == false)
         { // skip it
            continue;
         }

         noExtensions = false;

         try
         {
            readAndAddExtensionPoint(xml, child, plugin);
         } catch (InvalidExtensionPointException e)
         {
            throw new InvalidPluginDescriptorException(e);
         }
      }

      if (noExtensions)
      {
         throw new InvalidPluginDescriptorException(
            "expected 'extension-point' child element in 'extension-points' element");
      }
   }

   private void readAndAddExtensionPoint(ITreeData xml, int element, PluginDescriptor plugin)
      throws InvalidExtensionPointException
   {
      String id = xml.getAttribute(element, "id");
      String name = xml.getAttribute(element, "name");
      // The schema reference is not validated and is stored as read.
      String schemaReference = xml.getAttribute(element, "schema");

      PluginValidation.validateExtensionPointAttributes(id, name);

      plugin.addExtensionPoint(id, name, schemaReference);
   }

   /**
    * Creates a new SAX tree for each call, so no parsed state is kept between reads. Only load and
    * parse failures (TreeDataException) are wrapped here; descriptor errors pass through
    * unchanged.
    */
   public PluginDescriptor readPlugin(InputStream inputStream,
                                      ClassLoader classLoader)
      throws InvalidPluginDescriptorException
   {
      try
      {
         ILoadableTreeData xml = TreeDataFactory.newSAXTreeData();
         xml.load(inputStream);
         return readPlugin(xml, classLoader);
      } catch (TreeDataException e)
      {
         throw new InvalidPluginDescriptorException(e);
      }
   }

   /**
    * Same as the InputStream variant, but loads the tree from a character Reader.
    */
   public PluginDescriptor readPlugin(Reader reader, ClassLoader classLoader)
      throws InvalidPluginDescriptorException
   {
      try
      {
         ILoadableTreeData xml = TreeDataFactory.newSAXTreeData();
         xml.load(reader);
         return readPlugin(xml, classLoader);
      } catch (TreeDataException e)
      {
         throw new InvalidPluginDescriptorException(e);
      }
   }
}
