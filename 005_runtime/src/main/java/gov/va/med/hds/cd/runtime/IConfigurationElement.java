/*
 * Declares read access to one node of a configuration tree: its name, attributes, text value,
 * child nodes and declaring extension, plus creation of an object named by a property.
 */
package gov.va.med.hds.cd.runtime;

/**
 * An element of an extension's (or the settings') configuration tree.
 */
public interface IConfigurationElement
{
   String getAttribute(String name);

   String getAttributeAsIs(String name);

   String[] getAttributeNames();

   IConfigurationElement[] getChildren();

   IConfigurationElement[] getChildren(String name);

   IExtension getDeclaringExtension();

   String getName();

   String getValue();

   String getValueAsIs();

   Object createExecutableExtension(String propertyName) throws Exception;

   Object createExecutableExtension(String propertyName, Object data) throws Exception;
}
