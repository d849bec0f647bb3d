package gov.va.med.hds.cd.prism.visualcomponent.internal;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;

import java.util.ArrayList;
import java.util.List;

/** This is the default implmentation of the visual component manager interface.
  * It uses a list to maintain the references. 
  * 
  */
public class VisualComponentManager extends VisualComponentEventSourceSupport { 

    /**
     * Keeps open order. contains and remove use equals, and VisualComponentReference declares no
     * equals, so references match by identity.
     */
    private List components = new ArrayList();
    private IVisualComponentReference activeVisualComponent;
    
    /** Open the component and add to the reference list if not already in.
      * It is safe to assume that an open does indeed mean the component has 
      * been activated, and hence the open method invokes the 
      * set active visual component method.
      */
    public void open(IVisualComponentReference component) {
        // Reopening an open component does nothing: no second opened event, and the active
        // component is unchanged.
        if (components.contains(component)) return;
        components.add(component);
        // notify open listeners
        fireComponentOpened(component);
        // The opened event always fires before the activated event.
        setActiveVisualComponent(component);
    }

    /** Close the component and remove the reference from the list if found.
      * The fact that the component of interest may be the currently active 
      * visual component means that the active reference may need to change.
      */
    public void close(IVisualComponentReference component) {
        if (!components.contains(component)) return;
        components.remove(component);
        // When the active component closes, the earliest remaining open component becomes active,
        // or null if none remain. The closed event fires after these activation events.
        if (getActiveVisualComponent() != null && getActiveVisualComponent().equals(component)) { 
            if (getVisualComponentCount() > 0) { 
                setActiveVisualComponent((IVisualComponentReference)components.get(0)); 
            }
            else { setActiveVisualComponent(null); }
        }
        fireComponentClosed(component);
    }

    /** Take the component and make it the active component.
      */
    public void setActiveVisualComponent(IVisualComponentReference component) {
        // Reactivating the current component fires no events.
        if (getActiveVisualComponent() != null && getActiveVisualComponent().equals(component)) return;
        if (component != null && !isComponentOpen(component)) { open(component); return; }
        if (getActiveVisualComponent() != null) { fireComponentDeactivated(activeVisualComponent); };
        activeVisualComponent = component;
        if (getActiveVisualComponent() != null) { fireComponentActivated(activeVisualComponent); };
    }

    public IVisualComponentReference getActiveVisualComponent() { return activeVisualComponent; }

    public boolean isComponentOpen(IVisualComponentReference component) { 
        return components.contains(component); 
    }

    /** Note that the returned array is a copy of the reference list as it 
      * exists at the time of the call.
      */
    public IVisualComponentReference[] getVisualComponents() {
        // Give a copy of the list as it exists, changing the list does not change this.
        return (IVisualComponentReference[])components.toArray(new IVisualComponentReference[components.size()]);
    }

    /** Get the component count.
      */
    public int getVisualComponentCount() { return components.size(); }
}
