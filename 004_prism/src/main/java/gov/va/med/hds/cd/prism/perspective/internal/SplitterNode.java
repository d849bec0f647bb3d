package gov.va.med.hds.cd.prism.perspective.internal;

/**
 * Joins its neighbours in a box into one split pane.
 */
public class SplitterNode extends LayoutNode
{
}
