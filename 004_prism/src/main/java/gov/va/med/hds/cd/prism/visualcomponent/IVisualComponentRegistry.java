/*
 * Holds visual component descriptors, looked up by id or by descriptor, and counts them.
 */
package gov.va.med.hds.cd.prism.visualcomponent;

public interface IVisualComponentRegistry
{
	public void add (IVisualComponentDescriptor descriptor);

	public boolean contains (IVisualComponentDescriptor descriptor);

	public boolean contains (String id);

	public IVisualComponentDescriptor get (String id);

	public int size ();
}
