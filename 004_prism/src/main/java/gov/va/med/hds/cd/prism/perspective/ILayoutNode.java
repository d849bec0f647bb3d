package gov.va.med.hds.cd.prism.perspective;

/**
 * A node of a perspective layout. Sizes are -1 where unset.
 */
public interface ILayoutNode
{
	public IContainerNode getParent ();

	public int getFlex ();

	public int getHeight ();

	public int getWidth ();

	public int getMinHeight ();

	public int getMaxHeight ();

	public int getMinWidth ();

	public int getMaxWidth ();

	/** 0 horizontal, 1 vertical; -1 for a node that is no box. */
	public int getOrientation ();

	/** -1 for a node that is no box. */
	public int getAlign ();
}
