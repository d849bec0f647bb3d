package gov.va.med.hds.cd.prism.visualcomponent.internal;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentDescriptor;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentRegistry;

import java.util.HashMap;
import java.util.Map;

/** This is a concrete implementation of the visual component registry 
  * interface.  It uses a map with the ids as the key and the component
  * descriptor as the values.
  *
  */
public class VisualComponentRegistry implements IVisualComponentRegistry {

    /**
     * Keyed by descriptor id. Adding a second descriptor with the same id replaces the first, and
     * size counts distinct ids.
     */
    private Map components = new HashMap();

    public void add(IVisualComponentDescriptor c) { components.put(c.getId(), c);}

    /**
     * Matches by id only, so a different descriptor with the same id counts as contained.
     */
    public boolean contains(IVisualComponentDescriptor c) { return contains(c.getId()); }
    
    public boolean contains(String id) { return components.containsKey(id); }

    public IVisualComponentDescriptor get(String id) { return (IVisualComponentDescriptor)components.get(id);}

    public int size() { return components.size(); } 
}
