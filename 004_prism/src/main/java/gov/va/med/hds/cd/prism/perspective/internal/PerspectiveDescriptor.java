/*
 * Fixed id, name and layout; getLayout hands out the PerspectiveLayout as the top container, and
 * toString gives name then id, as "Orders (orders)".
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IContainerNode;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;

public class PerspectiveDescriptor implements IPerspectiveDescriptor
{
	private final String id;
	private final String name;
	private final PerspectiveLayout layout;

	public PerspectiveDescriptor (String id, String name, PerspectiveLayout layout)
	{
		this.id = id;
		this.name = name;
		this.layout = layout;
	}

	public String getId ()
	{
		return id;
	}

	public String getName ()
	{
		return name;
	}

	public IContainerNode getLayout ()
	{
		return layout;
	}

	public String toString ()
	{
		return name + " (" + id + ")";
	}
}
