/*
 * Builds a Swing table model over the plugin descriptors of a plugin registry. The constructor
 * fetches and sorts the descriptors once by unique identifier. Each row then indexes that sorted
 * array. The four column constants drive both getValueAt and getColumnName.
 */
package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IPluginRegistry;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model for plugin registry entries.
 */
public class RegistryTableModel
    extends AbstractTableModel
    implements TableModel
{
    /**
     * Column indexes used by getValueAt and getColumnName; they must stay within 0..3 to agree
     * with getColumnCount.
     */
    public static final int PLUGIN_LABEL_COLUMN = 0;
    public static final int PLUGIN_VERSION_COLUMN = 1;
    public static final int PLUGIN_PROVIDER_COLUMN = 2;
    public static final int PLUGIN_ID_COLUMN = 3;

    /**
     * Filled and sorted only in the constructor, so descriptors added to the registry later do not
     * appear.
     */
    private IPluginDescriptor[] plugins;


    /**
     * Creates a <code>RegistryTableModel</code> for descriptors in a
     * <code>PluginRegistry</code>, sorted by unique identifier.
     * 
     * @param aPluginRegistry the plugin registry
     */
    public RegistryTableModel(IPluginRegistry aPluginRegistry)
    {
        super();
        plugins = aPluginRegistry.getPluginDescriptors();
        // Sorts the array returned by the registry in place, giving ascending rows by the
        // identifiers' compareTo order; for example "a.b" lands before "a.c".
        Arrays.sort(
            plugins,
            new Comparator()
            {
                public int compare(
                    Object p1,
                    Object p2)
                {
                    IPluginDescriptor pd1 = (IPluginDescriptor) p1;
                    IPluginDescriptor pd2 = (IPluginDescriptor) p2;

                    return pd1.getUniqueIdentifier()
                        .compareTo(
                            pd2.getUniqueIdentifier());
                }

            });
    }


    /*
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return plugins.length;
    }


    /*
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        // Fixed at four to match the column constants.
        return 4;
    }


    /*
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(
        int aRowIndex,
        int aColumnIndex)
    {
        Object value = null;

        // A column outside 0..3 matches no case and yields null; a row outside the array throws
        // ArrayIndexOutOfBoundsException.
        switch (aColumnIndex)
        {
            case PLUGIN_LABEL_COLUMN:
                value = plugins[aRowIndex].getLabel();
                break;

            case PLUGIN_VERSION_COLUMN:
                // The version object is shown through its toString form.
                value = plugins[aRowIndex].getVersion()
                    .toString();
                break;

            case PLUGIN_PROVIDER_COLUMN:
                value = plugins[aRowIndex].getProviderName();
                break;

            case PLUGIN_ID_COLUMN:
                value = plugins[aRowIndex].getUniqueIdentifier();
        }

        return value;
    }


    /*
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int aColumnIndex)
    {
        String name = null;

        switch (aColumnIndex)
        {
            case PLUGIN_LABEL_COLUMN:
                name = "Plug-in Name";
                break;

            case PLUGIN_VERSION_COLUMN:
                name = "Version";
                break;

            case PLUGIN_PROVIDER_COLUMN:
                name = "Provider";
                break;

            // Literal 3 equals PLUGIN_ID_COLUMN, so the id column gets this header.
            case 3:
                name = "Plug-in Id";
        }

        return name;
    }
}
