/*
 * Keeps perspective descriptors keyed by id in a LinkedHashMap, so the array from
 * getPerspectiveDescriptors follows first-insertion order.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Perspective descriptors by id, in the order they were added.
 */
public class PerspectiveRegistry implements IPerspectiveRegistry
{
	private Map descriptors = new LinkedHashMap();

	public void add (IPerspectiveDescriptor descriptor)
	{
		// Adding a second descriptor with the same id replaces the first. It keeps the first one's
		// place, because LinkedHashMap does not reorder on re-put.
		descriptors.put(descriptor.getId(), descriptor);
	}

	public IPerspectiveDescriptor get (String id)
	{
		// Returns null for an id that was never added.
		return (IPerspectiveDescriptor) descriptors.get(id);
	}

	public IPerspectiveDescriptor[] getPerspectiveDescriptors ()
	{
		return (IPerspectiveDescriptor[]) descriptors.values().toArray(
			new IPerspectiveDescriptor[descriptors.size()]);
	}
}
