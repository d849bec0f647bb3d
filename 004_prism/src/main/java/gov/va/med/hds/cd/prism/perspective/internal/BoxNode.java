/*
 * Container node for a box that lays its children out along one axis, horizontal (0) or vertical
 * (1), with an align value from 1 to 5 that defaults to 5. split groups the children into runs
 * joined by splitter nodes. Box uses those groups to match one child component to each group.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.ILayoutNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This node represents a box container.
 * 
 */

public class BoxNode extends ContainerNode
 {
    
    private int orientation;
    private int align = 5;
    
    
    public BoxNode()
     {
        // The no-argument form builds a horizontal box.
        this(0);
     }
    
    
    public BoxNode(int orientation)
     {
        setOrientation(orientation);
     }
    
    
    public int getAlign()
     {
        return align;
     }
    
    
    public int getOrientation()
     {
        return orientation;
     }
    
    
    public void setAlign(int align)
     {
        // Any value outside 1 to 5 is rejected and leaves the current align unchanged.
        if (align != 1 &&
            align != 2 &&
            align != 3 &&
            align != 4 &&
            align != 5)
            throw new IllegalArgumentException();
            
        this.align = align;
     }
    
    
    public void setOrientation(int orientation)
     {
        // 0 is horizontal, 1 is vertical
        if (orientation != 0 &&
            orientation != 1)
            throw new IllegalArgumentException();
            
        this.orientation = orientation;
     }
    
    
    
    /**
     * Collects the children of this component into groups that are separated
     * by splitter elements.
     */
    public ILayoutNode[][] split()
     {
        List groups = new ArrayList();
        SplitterGroup currentGroup = null;
        
        ILayoutNode children[] = getChildren();
        for (int i = 0; i < children.length; i++)
         {
            // A leading splitter arrives while no group is open and is skipped.
            if (currentGroup == null)
             {
                if (!(children[i] instanceof SplitterNode))
                    currentGroup = new SplitterGroup(children[i]);
             }
            else if (!(children[i] instanceof SplitterNode))
             {
                // A non-splitter joins the open group only when a splitter sits directly before
                // it; two adjacent non-splitters start separate groups. Example: A, splitter, B, C
                // gives [[A, B], [C]].
                if (children[i-1] instanceof SplitterNode)
                    currentGroup.add(children[i]);
                else
                 {
                    groups.add(currentGroup);
                    currentGroup = new SplitterGroup(children[i]);
                 }
             }
         }
        
        // Flush the last open group; with no non-splitter children the result is an empty array,
        // and splitters themselves never appear in the result.
        if (currentGroup != null)
            groups.add(currentGroup);
        
        ILayoutNode[][] returnVal = new ILayoutNode[groups.size()][];
        for (int i = 0; i < returnVal.length; i++)
         {
            returnVal[i] = ((SplitterGroup)groups.get(i)).getNodes();
         }
            
        return returnVal;
     }
    
    
    
    
    private static class SplitterGroup
     {
        
        /**
         * Holds only non-splitter nodes, in child order; add enforces this.
         */
        private List nodes = new LinkedList();
        
        
        public SplitterGroup(ILayoutNode firstNode)
         {
            add(firstNode);
         }
        
        
        public void add(ILayoutNode node)
         {
            if (node instanceof SplitterNode)
                throw new IllegalArgumentException();
                
            nodes.add(node);
         }
        
        
        public ILayoutNode getFirstNode()
         {
            return (ILayoutNode)nodes.get(0);
         }
        
        
        public ILayoutNode[] getNodes()
         {
            return (ILayoutNode[])nodes.toArray(new ILayoutNode[nodes.size()]);
         }
        
        
        public int size()
         {
            return nodes.size();
         }
        
     }
    
}
