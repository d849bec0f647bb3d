/*
 * Swaps a descriptor for its name before the default renderer draws it, so the selection and focus
 * look stay standard; any other value passes through unchanged.
 */
package gov.va.med.hds.cd.prism.perspective;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a perspective descriptor by its name.
 */
public class PerspectiveDescriptorListCellRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent (JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		Object shown = value instanceof IPerspectiveDescriptor
			? ((IPerspectiveDescriptor) value).getName() : value;
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
