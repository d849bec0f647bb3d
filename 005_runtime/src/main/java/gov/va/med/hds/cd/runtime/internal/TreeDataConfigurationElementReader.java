package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.boot.utils.ITreeData;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads configuration elements from ITreeData.
 */
public class TreeDataConfigurationElementReader
{
    //===========================================================================
    //  MEMBERS
    //===========================================================================

    private IRuntimeContext runtime;

    //===========================================================================
    //  CONSTRUCTORS, INITIALIZERS, AND DESTRUCTORS
    //===========================================================================

    /**
     * Create a new TreeDataConfigurationElementReader.
     *
     * @param   runtime The runtime that will be associated with any configuration
     *          elements that are read by this reader.
     */
    public TreeDataConfigurationElementReader(IRuntimeContext runtime)
    {
        this.runtime = runtime;
    }


    /**
     * Reads the children of the root node of <code>xml</code>
     * into an array of configuration elements.
     *
     * @param   xml  The XML to read from.
     * @return  The configuration elements read from <code>xml</code>.
     */
    public ConfigurationElement[] readConfigurationElements(ITreeData xml)
    {
        // Only the root's children are returned, never the root element itself.
        return readConfigurationElements(xml, xml.getRootID());
    }


    /**
     * Reads the children of the node <code>root</code> in <code>xml</code>
     * into an array of configuration elements.
     */
    public ConfigurationElement[] readConfigurationElements(ITreeData xml, int root)
    {
        List configurationElements;

        configurationElements = new LinkedList();

        // Children keep their tree order in the returned array.
        for (int i = 0; i < xml.getChildCount(root); i++)
        {
            configurationElements.add(readConfigurationElement(xml, xml.getChildID(root, i)));
        }

        // A node without children yields an empty array, never null.
        return (ConfigurationElement[]) configurationElements.toArray(new ConfigurationElement[configurationElements.size()]);
    }


    /**
     * Reads a node and its descendants into a single ConfigurationElement.
     *
     * @param  xml  The XML to read from.
     * @param  node The node ID of the current configuration element in the XML.
     *
     * @return The configuration element read from the xml argument.
     */
    public ConfigurationElement readConfigurationElement(ITreeData xml, int node)
    {
        int               child;
        ConfigurationElement configElement;
        String            value;

        // Create a new configuration element
        configElement = new ConfigurationElement(xml.getName(node));

        // Find a value, if possible
        value = xml.getValue(node);
        // A missing value is stored as an empty string.
        if (value == null)
        {
            configElement.setValue("");
        }
        else
        {
            configElement.setValue(value);
        }

        // Add attributes to the configuration element
        for (int i = 0; i < xml.getAttributeCount(node); i++)
        {
            configElement.addAttribute(xml.getAttributeName(node, i), xml.getAttributeValue(node, i));
        }

        // Add children
        for (int i = 0; i < xml.getChildCount(node); i++)
        {
            child = xml.getChildID(node, i);
            // Recursion depth equals the tree depth, so a very deep tree can overflow the stack.
            configElement.addChild(readConfigurationElement(xml, child));
        }

        return configElement;
    }
}
