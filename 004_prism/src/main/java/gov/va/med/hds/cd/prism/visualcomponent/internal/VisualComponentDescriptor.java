/*
 * Describes one visual component from a configuration element, reading its id and name on each
 * call and building the component from the element's "class" attribute. If creation fails, an
 * error placeholder component is returned instead, so callers always receive a component. It also
 * keeps separate maps of event-source and event-listener descriptors, keyed by event class name.
 */
package gov.va.med.hds.cd.prism.visualcomponent.internal;

import gov.va.med.hds.cd.prism.IPrismConstants;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentDescriptor;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.workspace.ListenerOfEventDescriptor;
import gov.va.med.hds.cd.workspace.SourceOfEventDescriptor;

import java.util.HashMap;
import java.util.Map;

/** This is the concrete implementation of the visual component descriptor.
  * The attributes read from the configuration element are
  *
  * <ul>
  * <li>id</li>
  * <li>name</li>
  * <li>class</li>
  * </ul>
  *
  */
public class VisualComponentDescriptor implements IVisualComponentDescriptor, IPrismConstants { 

    /**
     * Source of every attribute; nothing is cached, so each getter asks the element again.
     */
    private IConfigurationElement element;

    /**
     * Keyed by event class name, so adding the same name again replaces the earlier descriptor and
     * its scope.
     */
    private Map sourceOfEvents = new HashMap();
    private Map listenerOfEvents = new HashMap();

    public VisualComponentDescriptor(IConfigurationElement e) {
        element = e;
    }


    public String getId() { return element.getAttribute("id");}

    public String getName() { return element.getAttribute("name");}

    public IVisualComponent createVisualComponent() {
        try { 
            // This descriptor is passed along with the attribute name when the extension is
            // created.
            return (IVisualComponent)element.createExecutableExtension("class", this);
        } catch(Exception e) {
            // Any exception, including a failed cast, produces a placeholder that shows the error.
            return new VisualComponentErrorPlaceholder(this, e);
        }
    }
    
    public void addEventSourceDescriptor(String eventClassName, String scope) {
        sourceOfEvents.put(eventClassName, new SourceOfEventDescriptor(eventClassName, scope)); 
    }
    
    public void removeEventSourceDescriptor(String eventClassName) {
        sourceOfEvents.remove(eventClassName);
    }

    public void addEventListenerDescriptor(String eventClassName, String scope) {
        listenerOfEvents.put(eventClassName, new ListenerOfEventDescriptor(eventClassName, scope)); 
    }
    
    public void removeEventListenerDescriptor(String eventClassName) {
        listenerOfEvents.remove(eventClassName);
    }
    
    public SourceOfEventDescriptor[] getSourceOfEventDescriptors() { 
        // The array order follows HashMap iteration and has no defined order.
        return (SourceOfEventDescriptor[])sourceOfEvents.values().toArray(new SourceOfEventDescriptor[sourceOfEvents.size()]);
    }
    
    public ListenerOfEventDescriptor[] getListenerOfEventDescriptors() { 
        return (ListenerOfEventDescriptor[])listenerOfEvents.values().toArray(new ListenerOfEventDescriptor[listenerOfEvents.size()]); 
    }
}
