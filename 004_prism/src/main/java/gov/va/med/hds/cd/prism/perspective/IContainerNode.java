/*
 * A layout node holding child nodes and reporting a flex total.
 */
package gov.va.med.hds.cd.prism.perspective;

public interface IContainerNode extends ILayoutNode
{
	public ILayoutNode[] getChildren ();

	public int getFlexTotal ();
}
