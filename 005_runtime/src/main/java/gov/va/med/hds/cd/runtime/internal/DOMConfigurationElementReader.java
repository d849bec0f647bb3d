/*
 * Builds ConfigurationElement trees from DOM elements: readConfigurationElements walks a parent's
 * element children in document order and hands each to readConfigurationElement, which copies its
 * tag name, its own text and its attributes, then calls back into readConfigurationElements for
 * its children, so one call converts a whole subtree depth first.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads configuration elements from DOM, as TreeDataConfigurationElementReader does from
 * ITreeData.
 */
public class DOMConfigurationElementReader
{
   private IRuntimeContext runtime;

   public DOMConfigurationElementReader(IRuntimeContext runtime)
   {
      this.runtime = runtime;
   }

   /**
    * Reads the child elements of <code>parent</code>, in document order.
    */
   public ConfigurationElement[] readConfigurationElements(Element parent)
   {
      List configurationElements = new LinkedList();

      for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
      {
         // Text, comment and other non-element nodes are skipped here; an element's text is
         // gathered by readConfigurationElement instead.
         if (child.getNodeType() == Node.ELEMENT_NODE)
            configurationElements.add(readConfigurationElement((Element)child));
      }

      return (ConfigurationElement[])configurationElements.toArray(new ConfigurationElement[configurationElements.size()]);
   }

   /**
    * Reads an element, its attributes, its text and its descendants.
    */
   public ConfigurationElement readConfigurationElement(Element element)
   {
      ConfigurationElement configElement = new ConfigurationElement(element.getTagName());

      // the element's own text, without that of its child elements
      StringBuffer value = new StringBuffer();
      // Only direct text and CDATA children count, joined untrimmed, so <a>x<b/>y</a> gets value
      // "xy", and whitespace between child elements stays in the value.
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
      {
         if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            value.append(child.getNodeValue());
      }
      configElement.setValue(value.toString());

      NamedNodeMap attributes = element.getAttributes();
      // Attributes are added in NamedNodeMap order, which DOM does not tie to their order in the
      // source.
      for (int i = 0; i < attributes.getLength(); i++)
      {
         Node attribute = attributes.item(i);
         configElement.addAttribute(attribute.getNodeName(), attribute.getNodeValue());
      }

      ConfigurationElement[] children = readConfigurationElements(element);
      for (int i = 0; i < children.length; i++)
         configElement.addChild(children[i]);

      return configElement;
   }
}
