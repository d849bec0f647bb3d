/*
 * Checks how BoxNode groups its children around splitters and the size limits that SpacerNode
 * enforces.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.ILayoutNode;
import junit.framework.TestCase;

public class LayoutTest extends TestCase
 {
    public void testSplittersJoinTheirNeighboursIntoGroups()
     {
        BoxNode box = new BoxNode(1);
        SpacerNode a = new SpacerNode(), b = new SpacerNode(), c = new SpacerNode();
        box.add(new SplitterNode());
        box.add(a);
        box.add(new SplitterNode());
        box.add(b);
        box.add(c);
        // From splitter, a, splitter, b, c come two groups, a and b together and c alone; the
        // leading splitter creates no empty group.
        ILayoutNode[][] groups = box.split();
        assertEquals(2, groups.length);
        assertSame(a, groups[0][0]);
        assertSame(b, groups[0][1]);
        assertSame(c, groups[1][0]);
     }

    public void testLimitsRejectNegativeMaximums()
     {
        SpacerNode node = new SpacerNode();
        node.setFlex(2);
        // Negative maximums are rejected with IllegalArgumentException, for height and width
        // alike.
        try { node.setMaxHeight(-5); fail("negative max height"); } catch (IllegalArgumentException expected) {}
        try { node.setMaxWidth(-5); fail("negative max width"); } catch (IllegalArgumentException expected) {}
        node.setMaxHeight(100);
        node.setHeight(150);
        // A height above the maximum is clamped, so setHeight(150) with a maximum of 100 reads
        // back 100.
        assertEquals(100, node.getHeight());
     }
 }
