package gov.va.med.hds.cd.prism.visualcomponent.internal;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentDescriptor;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;

/** This is the concrete implementation of the visual component reference
  * interface.  Note that this is associated with a visual component which may
  * or may not be assigned.  The visual component is set with the assumption
  * that the visual component will not change.
  *
  */
public class VisualComponentReference implements IVisualComponentReference {
    
    /**
     * There are no setters, so the descriptor and component stay as constructed. A null component
     * is kept as given.
     */
    private IVisualComponentDescriptor descriptor;
    private IVisualComponent component;


    public VisualComponentReference(IVisualComponentDescriptor descriptor, IVisualComponent component) { 
        this.descriptor = descriptor;
        this.component = component;
    }
    
    public IVisualComponentDescriptor getDescriptor() { return descriptor; }

    public IVisualComponent getVisualComponent() { return component; }
}
