/*
 * Base layout node holding flex, a parent container and size hints, where -1 means unset. Setters
 * validate or clamp against the bounds already set, so the result of setHeight and setWidth
 * depends on which min and max values were set before them.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IContainerNode;
import gov.va.med.hds.cd.prism.perspective.ILayoutNode;

public abstract class LayoutNode implements ILayoutNode
 {
    
    
    private IContainerNode parent;
    /**
     * Flex 0 gives the node no proportional size in Box.
     */
    private int flex = 0;
    private int height = -1;
    private int minHeight = -1;
    private int maxHeight = -1;
    private int width = -1;
    private int minWidth = -1;
    private int maxWidth = -1;
    
    
    public LayoutNode()
     {
     }
    
    
    
    public int getFlex()
     {
        return flex;
     }
    
    
    
    public int getHeight()
     {
        return height;
     }
    
    
    
    public int getMaxHeight()
     {
        return maxHeight;
     }
    
    
    
    public int getMaxWidth()
     {
        return maxWidth;
     }
    
    
    
    public int getMinHeight()
     {
        return minHeight;
     }
    
    
    
    public int getMinWidth()
     {
        return minWidth;
     }
    
    
    
    public IContainerNode getParent()
     {
        return parent;
     }
    
    
    
    public int getWidth()
     {
        return width;
     }
    
    
    
    /**
     * -1 marks a node without orientation or align; BoxNode overrides both.
     */
    public int getOrientation()
     {
        return -1;
     }
    
    
    
    public int getAlign()
     {
        return -1;
     }
    
    
    
    public void setFlex(int flex)
     {
        // Negative flex is rejected, so nodes of this class never hold the -1 that getFlexTotal
        // skips.
        if (flex < 0)
            throw new IllegalArgumentException();
        
        this.flex = flex;
     }
    
    
    
    public void setHeight(int height)
     {
        // Clamps rather than rejects. Example: with minHeight 100 and maxHeight 300, setHeight(50)
        // stores 100 and setHeight(400) stores 300.
        if (getMinHeight() != -1 && height < getMinHeight())
            height = getMinHeight();
        if (getMaxHeight() != -1 && height > getMaxHeight())
            height = getMaxHeight();
        
        this.height = height;
     }
    
    
    
    public void setMaxHeight(int maxHeight)
     {
        if (maxHeight < 0)
            throw new IllegalArgumentException();
        
        this.maxHeight = maxHeight;
     }
    
    
    
    public void setMaxWidth(int maxWidth)
     {
        if (maxWidth < 0)
            throw new IllegalArgumentException();
        
        this.maxWidth = maxWidth;
     }
    
    
    
    public void setMinHeight(int minHeight)
     {
        if (minHeight < 0)
            throw new IllegalArgumentException();
        // The min must stay strictly below a set max, so equal values are rejected.
        if (getMaxHeight() != -1 && minHeight >= getMaxHeight())
            throw new IllegalArgumentException();
        
        this.minHeight = minHeight;
     }
    
    
    
    public void setMinWidth(int minWidth)
     {
        if (getMaxWidth() != -1 && minWidth >= getMaxWidth())
            throw new IllegalArgumentException();
        
        this.minWidth = minWidth;
     }
    
    
    
    /**
     * Called by ContainerNode.add; the node does not add itself to the parent's child list.
     */
    public void setParent(IContainerNode parent)
     {
        this.parent = parent;
     }
    
    
    
    public void setWidth(int width)
     {
        // Same clamping as setHeight, using the width bounds.
        if (getMinWidth() != -1 && width < getMinWidth())
            width = getMinWidth();
        if (getMaxWidth() != -1 && width > getMaxWidth())
            width = getMaxWidth();
        
        this.width = width;
     }
    
}
