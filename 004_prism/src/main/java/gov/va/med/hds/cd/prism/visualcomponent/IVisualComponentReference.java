/*
 * Pairs a created visual component with its descriptor.
 */
package gov.va.med.hds.cd.prism.visualcomponent;

public interface IVisualComponentReference
{
	public IVisualComponentDescriptor getDescriptor ();

	public IVisualComponent getVisualComponent ();
}
