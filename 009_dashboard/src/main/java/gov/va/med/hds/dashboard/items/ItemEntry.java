package gov.va.med.hds.dashboard.items;

import gov.va.med.hds.cd.runtime.IConfigurationElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An item type read from an &lt;itemType&gt; element. Its items are made new on each request, its
 * DAO once. Entries of one type for several dashboards (the patients of each) differ by id.
 */
class ItemEntry implements IItemEntry {
    private IConfigurationElement element;
    private List permissions = new ArrayList();
    private Object dao;

    ItemEntry(IConfigurationElement element) {
        this.element = element;
        IConfigurationElement[] children = element.getChildren();
        for (int i = 0; i < children.length; i++) {
            if ("permission".equals(children[i].getName())) {
                permissions.add(children[i].getAttribute("key"));
            }
        }
    }

    public String getID() {
        return element.getAttribute("id");
    }

    /** The type of the entry's items; the id, unless a type attribute names another. */
    public String getItemType() {
        String type = element.getAttribute("type");
        return (null == type) ? getID() : type;
    }

    public String getName() {
        return element.getAttribute("name");
    }

    public String getURL() {
        return element.getAttribute("url");
    }

    public List getPermissions() {
        return permissions;
    }

    public String getItemShortId() {
        return element.getAttribute("shortId");
    }

    /** The item gets this entry as its initialization data. */
    public Object getInstance() throws Exception {
        return element.createExecutableExtension("class", this);
    }

    public synchronized Object getItemDAOInstance() throws Exception {
        if (null == dao) {
            dao = element.createExecutableExtension("dao", this);
        }
        return dao;
    }
}
