package gov.va.med.hds.cd.prism.perspective.internal;

/**
 * The top of a perspective's layout: a horizontal box of the perspective element's children.
 */
public class PerspectiveLayout extends BoxNode
{
	public PerspectiveLayout ()
	{
		super(0);
		setFlex(1);
	}
}
