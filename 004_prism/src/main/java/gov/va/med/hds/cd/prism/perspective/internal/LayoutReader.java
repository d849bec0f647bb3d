/*
 * Turns a perspective's configuration element tree into a PerspectiveLayout of layout nodes.
 * readLayout reads each top-level child through readNodeElement, which dispatches on the element
 * name and recurses through box children. An element that fails with
 * InvalidConfigurationElementException is logged and skipped, while its siblings are still read.
 * Top-level failures are logged as errors, and nested ones as warnings with the stack trace.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.IPrismConstants;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.InvalidConfigurationElementException;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;
import gov.va.med.hds.util.ExceptionStackTrace;

public class LayoutReader implements IPrismConstants
 {
    
    
    private ILogger log;
    
    
    
    public LayoutReader(ILoggingCapable logging)
     {
        // The logger comes from the supplied logging capability at construction and is keyed to
        // this class.
        log = logging.getLogger(getClass());
     }
    
    
    
    public PerspectiveLayout readLayout(IConfigurationElement perspectiveElement)
     {
        PerspectiveLayout layout = new PerspectiveLayout();
        // Each direct child of the perspective element becomes one root node of the layout.
        IConfigurationElement[] nodes = perspectiveElement.getChildren();
        for (int i = 0; i < nodes.length; i++)
         {
            try
             {
                LayoutNode node = readNodeElement(nodes[i]);
                layout.add(node);
             }
            catch (InvalidConfigurationElementException e)
             {
                // error processing element
                log.error("error reading perspective layout", e);
             }
         }
        
        // The layout is returned even when every element failed, holding only the nodes that were
        // read.
        return layout;
     }
    
    
    
    private LayoutNode readNodeElement(IConfigurationElement nodeElement) throws InvalidConfigurationElementException
     {
        // Element names are matched exactly; box, vbox and hbox all become BoxNode, and any other
        // name throws, which the caller catches.
        if ("box".equals(nodeElement.getName()) ||
            "vbox".equals(nodeElement.getName()) ||
            "hbox".equals(nodeElement.getName()))
            return readBoxElement(nodeElement);
            
        else if ("component".equals(nodeElement.getName()))
            return readComponentElement(nodeElement);
            
        else if ("spacer".equals(nodeElement.getName()))
            return readSpacerElement(nodeElement);
            
        else if ("splitter".equals(nodeElement.getName()))
            return readSplitterElement(nodeElement);
            
        else
            throw new InvalidConfigurationElementException("unexpected element \"" +
                                                           nodeElement.getName() + "\"");
     }
    
    
    
    private LayoutNode readBoxElement(IConfigurationElement nodeElement)
                                          throws InvalidConfigurationElementException
     {
        BoxNode box = createBoxNode(nodeElement);
        readNodeAttributes(box, nodeElement);
        
        // Children are added in document order, which BoxNode.split depends on to group nodes
        // across splitters; a failed child is skipped and the box keeps the rest.
        IConfigurationElement[] children = nodeElement.getChildren();
        for (int i = 0; i < children.length; i++)
         {
            try
             {
                LayoutNode node = readNodeElement(children[i]);
                box.add(node);
             }
            catch (InvalidConfigurationElementException e)
             {
                // error processing element
                log.warning(ExceptionStackTrace.getStackTrace(e));
             }
         }
        
        return box;
     }
    
    
    
    private BoxNode createBoxNode(IConfigurationElement nodeElement)
     {
        // 0 is horizontal, 1 is vertical
        int orientation = 0;
        // Example: box with orientation="vertical" gives 1, box with any other or no orientation
        // gives 0, vbox gives 1 and hbox gives 0.
        if ("box".equals(nodeElement.getName()))
         {
            if ("vertical".equals(nodeElement.getAttribute("orientation")))
                orientation = 1;
         }
        else if ("vbox".equals(nodeElement.getName()))
            orientation = 1;
        else
         {
            // do nothing for hbox
         }
        
        return new BoxNode(orientation);
     }
    
    
    
    private LayoutNode readComponentElement(IConfigurationElement nodeElement)
                                            throws InvalidConfigurationElementException
     {
        // The id attribute goes to the ComponentNode without any check.
        ComponentNode component = new ComponentNode(nodeElement.getAttribute("id"));
        readNodeAttributes(component, nodeElement);
        return component;
     }
    
    
    
    private LayoutNode readSpacerElement(IConfigurationElement nodeElement)
     {
        SpacerNode spacer = new SpacerNode();
        readNodeAttributes(spacer, nodeElement);
        return spacer;
     }
    
    
    
    private LayoutNode readSplitterElement(IConfigurationElement nodeElement)
     {
        // Splitters take no attributes; any flex or size given on the element is ignored.
        return new SplitterNode();
     }
    
    
    
    /**
     * Each attribute is optional and parsed as a decimal int, and an absent one leaves the node's
     * default. Height and width are applied before the min and max attributes, so on a freshly
     * built node they are stored unclamped. minHeight is also checked before maxHeight is set.
     */
    private void readNodeAttributes(LayoutNode node, IConfigurationElement nodeElement)
     {
        if (nodeElement.getAttribute("flex") != null)
            node.setFlex(Integer.parseInt(nodeElement.getAttribute("flex")));
            
        if (nodeElement.getAttribute("height") != null)
            node.setHeight(Integer.parseInt(nodeElement.getAttribute("height")));
            
        if (nodeElement.getAttribute("width") != null)
            node.setWidth(Integer.parseInt(nodeElement.getAttribute("width")));
            
        if (nodeElement.getAttribute("minHeight") != null)
            node.setMinHeight(Integer.parseInt(nodeElement.getAttribute("minHeight")));
            
        if (nodeElement.getAttribute("maxHeight") != null)
            node.setMaxHeight(Integer.parseInt(nodeElement.getAttribute("maxHeight")));
            
        if (nodeElement.getAttribute("minWidth") != null)
            node.setMinWidth(Integer.parseInt(nodeElement.getAttribute("minWidth")));
            
        if (nodeElement.getAttribute("maxWidth") != null)
            node.setMaxWidth(Integer.parseInt(nodeElement.getAttribute("maxWidth")));
     }
    
}
