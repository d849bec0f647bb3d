/*
 * Descriptor-only perspective reference that reports an empty visual-component array instead of
 * the parent's null.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;

public class OpeningPerspectiveReference extends DescriptorOnlyPerspective
 {
    
    /**
     * Zero-length and never filled, so callers can loop over it without a null check.
     */
    private IVisualComponentReference[] children = new IVisualComponentReference[0];
    
    
    
    public OpeningPerspectiveReference(IPerspectiveDescriptor descriptor)
     {
        super(descriptor);
     }
    
    
    
    public IVisualComponentReference[] getVisualComponents()
     {
        return children;
     }
    
}
