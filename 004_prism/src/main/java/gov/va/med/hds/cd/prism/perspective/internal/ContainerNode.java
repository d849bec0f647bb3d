/*
 * Base for layout nodes that hold an ordered list of children and sum their flex values for
 * proportional sizing.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IContainerNode;
import gov.va.med.hds.cd.prism.perspective.ILayoutNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ContainerNode extends LayoutNode implements IContainerNode
 {
    
    
    private List children = new ArrayList();
    
    
    
    public ContainerNode()
     {
     }
    
    
    public ILayoutNode[] getChildren()
     {
        return (ILayoutNode[])children.toArray(new ILayoutNode[children.size()]);
     }
    
    
    
    /**
     * A node already present, by equals, is ignored; otherwise it is appended and its parent set
     * to this container.
     */
    public void add(LayoutNode node)
     {
        if (children.contains(node))
            return;
        
        children.add(node);
        node.setParent(this);
     }
    
    
    
    /**
     * Sums the children's flex, skipping -1. Example: children with flex 2, 0 and 3 give 5.
     */
    public int getFlexTotal()
     {
        int flexTotal = 0;
        Iterator i = children.iterator();
        while (i.hasNext())
         {
            ILayoutNode node = (ILayoutNode)i.next();
            if (node.getFlex() != -1)
                flexTotal += node.getFlex();
         }
        return flexTotal;
     }
    
    
    
    /**
     * Same sum over any array of nodes, used by Box for the nodes of one splitter group.
     */
    public static int getFlexTotal(ILayoutNode[] nodes)
     {
        int flexTotal = 0;
        for (int i = 0; i < nodes.length; i++)
         {
            if (nodes[i].getFlex() != -1)
                flexTotal += nodes[i].getFlex();
         }
        return flexTotal;
     }
    
}
