package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.ILayoutNode;
import gov.va.med.hds.cd.spectrum.MultiSplitPane;
import gov.va.med.hds.cd.spectrum.ScalarSpring;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SpringLayout;

/**
 * A panel that lays out its children vertically or horizontally based on
 * flex rather than strict component sizing. Contains logic that adds constraints
 * for a SpringLayout to make this work. Expects to be instantiated with a BoxNode.
 * Expects one child component for each splitter group of the box node's children.
 * 
 */

public class Box extends JPanel
 {
    
    private BoxNode boxNode;
    private boolean firstLayout = true;
    
    
    
    /**
     * Constructor that configures a box component with a BoxNode
     * which describes its layout configuration and size.
     * @param boxNode BoxNode that describes this component's properties
     */
    public Box(BoxNode boxNode)
     {
        this.boxNode = boxNode;
        setLayout(new SpringLayout());
     }
    
    
    
    /**
     * On the first pass the spring constraints are built, then layout runs again so they take
     * effect within the same call.
     */
    public void doLayout()
     {
        super.doLayout();
        if (firstLayout)
         {
            setupSpringLayout();
            // Cleared before the nested doLayout call so the setup runs only once and the
            // recursion stops.
            firstLayout = false;
            doLayout();
         }
     }
    
    
    
    
    private void setupSpringLayout()
     {
        SpringLayout layout = (SpringLayout)getLayout();
        SpringLayout.Constraints boxConstraints = layout.getConstraints(this);
        
        // get information describing how the children are
        // grouped.  We use this below to discern sizing needs
        ILayoutNode[][] children = boxNode.split();
        // There must be exactly one component per splitter group from split(), in the same order.
        // Any mismatch fails at first layout with an unchecked exception.
        if (children.length != getComponentCount())
            throw new RuntimeException();
            
        // loop on components and set spring constraints appropriate
        // to containing box sizing and orientation
        for (int i = 0; i < getComponentCount(); i++)
         {
            // Each child is chained to the box edge or to the end of the preceding child along the
            // orientation, so the children sit end to end.
            Component component = getComponent(i);
            SpringLayout.Constraints constraints = layout.getConstraints(component);
            
            if (i == 0)
             {
                anchorToContainer(boxConstraints, constraints);
             }
            else
             {
                anchorToPrecedingComponent(layout, i, constraints);
             }
            
            
            // align 5 (stretch): size each child to the box across the box's orientation
            if (boxNode.getAlign() == 5)
             {
                // orientation 1 is vertical
                if (boxNode.getOrientation() == 1)
                    constraints.setWidth(boxConstraints.getWidth());
                else
                    constraints.setHeight(boxConstraints.getHeight());
             }
            
            // split panes take the flex total of their whole splitter group,
            // other components take the flex of their own node
            if (!(component instanceof MultiSplitPane) &&
                !(component instanceof JSplitPane))
             {
                // A plain component uses only the first node of its group. With flex 0 it keeps
                // its default spring size. For example, flex 2 in a box whose flex total is 5 gets
                // 0.4 of the box height (vertical) or width.
                if (children[i][0].getFlex() > 0)
                 {
                    if (boxNode.getOrientation() == 1)
                        constraints.setHeight(new ScalarSpring((double)children[i][0].getFlex()/boxNode.getFlexTotal(), boxConstraints.getHeight()));
                    else
                        constraints.setWidth(new ScalarSpring((double)children[i][0].getFlex()/boxNode.getFlexTotal(), boxConstraints.getWidth()));
                 }
             }
            else if (ContainerNode.getFlexTotal(children[i]) != 0)
             {
                if (boxNode.getOrientation() == 1)
                    constraints.setHeight(new ScalarSpring((double)ContainerNode.getFlexTotal(children[i])/boxNode.getFlexTotal(), boxConstraints.getHeight()));
                else
                    constraints.setWidth(new ScalarSpring((double)ContainerNode.getFlexTotal(children[i])/boxNode.getFlexTotal(), boxConstraints.getWidth()));
             }
         }
     }
    
    
    
    private void anchorToPrecedingComponent(SpringLayout layout, int i, SpringLayout.Constraints constraints)
     {
        SpringLayout.Constraints precedingConstraints = layout.getConstraints(getComponent(i-1));
        if (boxNode.getOrientation() == 1)
            constraints.setY(precedingConstraints.getConstraint(SpringLayout.SOUTH));
        else
            constraints.setX(precedingConstraints.getConstraint(SpringLayout.EAST));
     }
    
    
    
    private void anchorToContainer(SpringLayout.Constraints boxConstraints, SpringLayout.Constraints constraints)
     {
        if (boxNode.getOrientation() == 1)
            constraints.setY(boxConstraints.getConstraint(SpringLayout.NORTH));
        else
            constraints.setX(boxConstraints.getConstraint(SpringLayout.WEST));
     }
    
}
