/*
 * Keeps the open perspectives in two indexes, plus the active one, and broadcasts opened, closed
 * and activated events to registered listeners. The first index is a name-sorted set used for
 * iteration, and the second is an id map used for lookup. add and remove update both indexes
 * together and fire their event after the change. setActivePerspective(descriptor) adds an unknown
 * descriptor first, so listeners see opened before activated. Removing the active perspective when
 * it is the last one clears the active perspective and fires activated before closed. Each event
 * wraps the descriptor in a DescriptorOnlyPerspective, so listeners get no component or visual
 * components from it.
 */
package gov.va.med.hds.cd.prism.perspective.internal;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.PerspectiveDescriptorComparator;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

/**
 * Tracks the set of open perspectives and the active perspective, and notifies
 * listeners when perspectives are opened, closed or activated.
 */
public class ActivePerspectiveModel implements IActivePerspectiveModel
 {
    
    protected EventListenerList listeners = new EventListenerList();
    /**
     * Ordered by PerspectiveDescriptorComparator; contains and remove on this set go by that
     * comparator, not by equals.
     */
    protected SortedSet descriptorsByName = new TreeSet(new PerspectiveDescriptorComparator());
    /**
     * Keyed by descriptor id; this map decides whether a descriptor counts as known in add, remove
     * and setActivePerspective(String).
     */
    protected Map descriptorsById = new HashMap();
    /**
     * Null means no perspective is active, which is the state at start and after the last open
     * perspective is removed while active.
     */
    protected IPerspectiveDescriptor activePerspective = null;
    
    
    
    public void addPerspectiveListener(IPerspectiveListener listener)
     {
        listeners.add(IPerspectiveListener.class, listener);
     }
    
    
    
    public void removePerspectiveListener(IPerspectiveListener listener)
     {
        listeners.remove(IPerspectiveListener.class, listener);
     }
    
    
    
    public void add(IPerspectiveDescriptor descriptor)
     {
        // A second descriptor with an already known id is ignored and fires no opened event.
        if (descriptorsById.containsKey(descriptor.getId()))
            return;
        
        descriptorsByName.add(descriptor);
        descriptorsById.put(descriptor.getId(), descriptor);
        firePerspectiveOpened(descriptor);
     }
    
    
    
    public void remove(IPerspectiveDescriptor descriptor)
     {
        // if the descriptor is unfamiliar to us, don't bother with the rest...
        if (!descriptorsById.containsKey(descriptor.getId()))
            return;
        
        // if this was the active perspective and it was the last to be closed,
        // then while we're removing it we can activate the null perspective
        
        if (activePerspective != null &&
            activePerspective.equals(descriptor) &&
            descriptorsByName.size() == 1)
         {
            // Example: with only P open and active, remove(P) sets null here, fires activated with
            // a wrapped null, then removes P and fires closed.
            activePerspective = null;
            firePerspectiveActivated();
         }
        
        // remove and fire the removal event ...
        descriptorsByName.remove(descriptor);
        descriptorsById.remove(descriptor.getId());
        firePerspectiveClosed(descriptor);
     }
    
    
    
    public IPerspectiveDescriptor getActivePerspective()
     {
        return activePerspective;
     }
    
    
    
    public void setActivePerspective(IPerspectiveDescriptor descriptor)
     {
        if (descriptor != null && !descriptorsByName.contains(descriptor))
            add(descriptor);
        
        // Reference comparison: passing the current descriptor again fires nothing, while passing
        // null clears the active perspective and fires activated with a wrapped null.
        if (descriptor != activePerspective)
         {
            activePerspective = descriptor;
            firePerspectiveActivated();
         }
     }
    
    
    
    public void setActivePerspective(String id)
     {
        if (!descriptorsById.containsKey(id))
            return;
        
        // Unlike the descriptor overload, this fires activated even when the id names the
        // perspective that is already active.
        activePerspective = (IPerspectiveDescriptor)descriptorsById.get(id);
        firePerspectiveActivated();
     }
    
    
    
    public int size()
     {
        return descriptorsByName.size();
     }
    
    
    
    public Iterator iterator()
     {
        return descriptorsByName.iterator();
     }
    
    
    
    protected void firePerspectiveActivated()
     {
        PerspectiveEvent event = new PerspectiveEvent(this,
                                                      new DescriptorOnlyPerspective(getActivePerspective()),
                                                      null);
        
        // getListeners returns a fresh array, so a listener that removes itself during dispatch
        // does not disturb this loop.
        EventListener[] lstnrs = listeners.getListeners(IPerspectiveListener.class);
        
        for (int i = 0; i < lstnrs.length; i++)
         {
            IPerspectiveListener pl = (IPerspectiveListener)lstnrs[i];
            pl.perspectiveActivated(event);
         }
     }
    
    
    
    protected void firePerspectiveOpened(IPerspectiveDescriptor descriptor)
     {
        PerspectiveEvent event = new PerspectiveEvent(this,
                                                      new DescriptorOnlyPerspective(descriptor),
                                                      null);
        
        EventListener[] lstnrs = listeners.getListeners(IPerspectiveListener.class);
        
        for (int i = 0; i < lstnrs.length; i++)
         {
            IPerspectiveListener pl = (IPerspectiveListener)lstnrs[i];
            pl.perspectiveOpened(event);
         }
     }
    
    
    
    protected void firePerspectiveClosed(IPerspectiveDescriptor descriptor)
     {
        PerspectiveEvent event = new PerspectiveEvent(this,
                                                      new DescriptorOnlyPerspective(descriptor),
                                                      null);
        
        EventListener[] lstnrs = listeners.getListeners(IPerspectiveListener.class);
        
        for (int i = 0; i < lstnrs.length; i++)
         {
            IPerspectiveListener pl = (IPerspectiveListener)lstnrs[i];
            pl.perspectiveClosed(event);
         }
     }
    
    
    
    public IPerspectiveDescriptor[] getDescriptors()
     {
        // Returned in comparator order, the same order that iterator() walks.
        return (IPerspectiveDescriptor[])descriptorsByName.toArray(new IPerspectiveDescriptor[descriptorsByName.size()]);
     }
    
}
