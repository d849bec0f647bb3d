/*
 * Lets callers register for visual component events and ask which visual component is active.
 */
package gov.va.med.hds.cd.prism.visualcomponent;

public interface IVisualComponentEventSource
{
	public void addVisualComponentListener (IVisualComponentListener listener);

	public void removeVisualComponentListener (IVisualComponentListener listener);

	public IVisualComponentReference getActiveVisualComponent ();
}
