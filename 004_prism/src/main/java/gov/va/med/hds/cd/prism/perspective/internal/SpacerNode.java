package gov.va.med.hds.cd.prism.perspective.internal;

/**
 * Empty space in a box.
 */
public class SpacerNode extends LayoutNode
{
}
