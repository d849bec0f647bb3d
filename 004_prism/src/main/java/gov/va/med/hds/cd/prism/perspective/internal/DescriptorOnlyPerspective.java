package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentListener;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;

import javax.swing.JComponent;

/**
 * A perspective reference object that contains a perspective descriptor but
 * no other information.  This can be used to send perspective event notifications
 * without having to have an opened perspective item.
 */
public class DescriptorOnlyPerspective implements IPerspectiveReference
 {
    
    
    private IPerspectiveDescriptor descriptor;
    
    
    
    /**
     * The descriptor may be null: the activated event wraps a null active perspective.
     */
    public DescriptorOnlyPerspective(IPerspectiveDescriptor descriptor)
     {
        this.descriptor = descriptor;
     }
    
    
    
    /**
     * Holds no component or visual components: these getters return null and listener registration
     * is ignored, so receivers of these events should use only getDescriptor.
     */
    public JComponent getComponent()
     {
        return null;
     }
    
    
    
    public IPerspectiveDescriptor getDescriptor()
     {
        return descriptor;
     }
    
    
    
    public IVisualComponentReference[] getVisualComponents()
     {
        return null;
     }
    
    
    
    public void addVisualComponentListener(IVisualComponentListener listener)
     {
     }
    
    
    
    public IVisualComponentReference getActiveVisualComponent()
     {
        return null;
     }
    
    
    
    public void removeVisualComponentListener(IVisualComponentListener listener)
     {
     }
    
    
}
