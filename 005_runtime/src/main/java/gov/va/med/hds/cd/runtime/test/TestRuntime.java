package gov.va.med.hds.cd.runtime.test;

import gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataException;
import gov.va.med.hds.cd.mum.boot.utils.TreeDataFactory;
import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;
import gov.va.med.hds.cd.runtime.internal.DOMPluginReader;
import gov.va.med.hds.cd.runtime.internal.Runtime;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A runtime for tests: it reads its plug-ins from one registry document (a root element holding
 * <code>plugin</code> elements, or a single <code>plugin</code>) and its settings from a settings
 * document, all loaded by the test's class loader. Its shutdown leaves the JVM running.
 */
public class TestRuntime extends Runtime
{
   /**
    * Reads and registers every plug-in of the registry document.
    */
   public void readPluginDescriptors(InputStream registryXml)
   {
      DOMPluginReader reader = new DOMPluginReader(this);
      try
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setNamespaceAware(true);
         Element root = factory.newDocumentBuilder().parse(registryXml).getDocumentElement();
         if ("plugin".equals(root.getTagName()))
            registry.add(reader.readPlugin(root, getClass().getClassLoader()));
         for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
         {
            if (node instanceof Element && "plugin".equals(node.getNodeName()))
               registry.add(reader.readPlugin((Element)node, getClass().getClassLoader()));
         }
      }
      catch (InvalidPluginDescriptorException e)
      {
         throw new IllegalArgumentException("invalid plugin in registry: " + e.getMessage());
      }
      catch (Exception e)
      {
         throw new IllegalArgumentException("unreadable registry: " + e);
      }
      registerURLHandlers();
   }

   /**
    * Reads the settings document, whose root's children are the settings.
    */
   public void readSettings(InputStream settingsXml)
   {
      try
      {
         ILoadableTreeData settings = TreeDataFactory.newSAXTreeData();
         settings.load(settingsXml);
         readSettings(settings);
      }
      catch (TreeDataException e)
      {
         throw new IllegalArgumentException("unreadable settings: " + e);
      }
   }

   /**
    * Stops the active plug-ins without ending the JVM.
    */
   public synchronized void shutdown()
   {
      cleanUp();
   }
}
