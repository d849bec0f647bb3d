/*
 * Controls the enabled state of the completeness checkboxes on a dashboard page and marks items
 * viewed. On page load it walks the document and enables each checkbox only when its item is not
 * signed. On an element event carrying enable='true', it marks the item viewed and enables its
 * "ck_" checkbox. disableCheckboxes turns off every checkbox, and showAckCheckbox writes a new
 * disabled checkbox into the item's "ckplace_" placeholder. All item lookups share the itemsDAO
 * field, which getItemDAO fills on first use and then reuses.
 */
package gov.va.med.hds.dashboard.ui.scriptlet;

import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLDocument;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptlet;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.signature.ISignableItem;

import java.io.IOException;
import java.util.Arrays;

import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Rule #1 - Completeness check boxes of signed items are disabled on first load; all of them can be disabled on request
 * Rule #2 - When an element event occurs, the corresponding checkbox will be enabled
 */
public class DisableCheckboxScriptlet implements IScriptlet {

    /**
     * Cached DAO: once set, it is reused for every later lookup whatever item type is passed; it
     * stays null if the first lookup failed.
     */
    IDashboardItemDAO itemsDAO = null;

    public void init(IScriptletEvent event) {
        // page loaded
        if (1 == event.getType()) {
            disableSignedCheckboxes(event, event.getDocument().getDefaultRootElement());
        }
        // element event
        if (4 == event.getType()) {
            AttributeSet attrs = event.getElement().getAttributes();
            String id = (String)attrs.getAttribute(HTML.Attribute.ID);

            String itemType = (String)attrs.getAttribute("itemtype");

            // Only the literal "true", in any case, enables; a missing attribute leaves the
            // checkbox untouched.
            boolean enable = (new Boolean((String)attrs.getAttribute("enable"))).booleanValue();
            if (enable) {
                enableCheckbox(event, id, itemType);
            }
        }
    }

    /**
     * Rule #1 check
     * @param event
     */
    public void disableCheckboxes(IScriptletEvent event) {
        disableAllCheckboxes(event, event.getDocument().getDefaultRootElement());
    }

    /**
     * Rule #2 check
     * @param event
     */
    private void enableCheckbox(IScriptletEvent event, String id, String itemType) {
        // Maps the event element id to the checkbox id, e.g. "d_42" to item "42" and checkbox
        // "ck_42".
        String itemID = id.split("_")[1];
        String ckID = "ck_" + itemID;
        IDashboardItem item = getItem(event, itemID, itemType);
        item.setViewed(true);
        setEnable(event, true, ckID);
    }

    /**
     * Disables every leaf input of type checkbox in the subtree, addressing each one through its
     * id attribute via setEnable.
     */
    private void disableAllCheckboxes(IScriptletEvent event, Element node) {
        if (node.isLeaf()) {

            String name = node.getName();

            if (name.equalsIgnoreCase("input")) {

                AttributeSet attrs = node.getAttributes();

                if ("checkbox".equalsIgnoreCase((String)attrs.getAttribute(HTML.Attribute.TYPE))) {
                    String id = (String)attrs.getAttribute(HTML.Attribute.ID);
                    setEnable(event, false, id);
                }
            }
        }
        else {
            for (int i=0; i < node.getElementCount(); i++) {
                disableAllCheckboxes(event, node.getElement(i));
            }
        }
    }

    private void disableSignedCheckboxes(IScriptletEvent event, Element node) {
        if (node.isLeaf()) {

            String name = node.getName();

            if (name.equalsIgnoreCase("input")){ 

                AttributeSet attrs = node.getAttributes();

                if ("checkbox".equalsIgnoreCase((String)attrs.getAttribute(HTML.Attribute.TYPE))) {

                    String id = (String)attrs.getAttribute(HTML.Attribute.ID);

                    // Checkboxes without an id are skipped, since both the item lookup and
                    // setEnable need it.
                    if (null != id) {
                        IDashboardItem item = getItem(event, id.split("_")[1], (String)attrs.getAttribute("itemtype"));
                        // The item must implement ISignableItem; signed items get a disabled
                        // checkbox, unsigned ones an enabled checkbox.
                        setEnable(event, !((ISignableItem)item).isSigned(), id);
                    }
                }
            }
        }
        else {
            for (int i=0; i < node.getElementCount(); i++) {
                disableSignedCheckboxes(event, node.getElement(i));
            }
        }
    }

    private void setEnable(IScriptletEvent event, boolean enable, String id) {
        // Looks the element up in the document by id and changes only the enabled flag of its
        // toggle model, leaving the checked state as it is.
        Element node = event.getDocument().getElement(id);
        AttributeSet attrs = node.getAttributes();
        JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel)attrs.getAttribute(StyleConstants.ModelAttribute);
        model.setEnabled(enable);
    }

    /**
     * Shows the "Add to Sign List" check box for an item that was not viewed yet.
     * @param event
     * @param id element id holding the item id
     * @param itemType the item type
     */
    protected void showAckCheckbox(IScriptletEvent event, String id, String itemType) {
        // The item is fetched through getItems with a one-element list; getItemDAO is called first
        // only to fill itemsDAO.
        boolean checked = false;
        String[] itemId = {id.split("_")[1]};
        getItemDAO(event, itemType);
        IDashboardItem item = (IDashboardItem)itemsDAO.getItems(Arrays.asList(itemId)).get(0);

        // Returning here also skips setViewed, so only the first call for an unviewed item writes
        // its checkbox.
        if (item.isViewed()) {
            return;        //don't alter the "checked" status if it was previously visible.
        }

        item.setViewed(true);
        // The new checkbox starts checked when the item is already complete.
        checked = item.isComplete();

        DHTMLDocument doc = event.getDocument();
        Element outter = doc.getElement("ckplace_" + itemId[0]);

        if (null != outter) {

            // The handler name comes from the pane's client property keyed by
            // Acknowledge.CHECKBOX_SCRIPTLET_KEY plus the item type; with no value or an empty
            // value, the checkbox gets no onChange.
            String scriptlet = (String)event.getPane().getClientProperty(Acknowledge.CHECKBOX_SCRIPTLET_KEY + itemType);

            String onChange = "";
            // Example: scriptlet "mark", item "42" and type "t" give onChange="mark('ck_42',
            // 't')".
            if ((null != scriptlet) && (0 < scriptlet.length())) {
                onChange = " onChange=\"" + scriptlet + "('ck_" + itemId[0] + "'"
                         + ", '" + itemType + "'" + ")\"";
            }

            // The checkbox is written disabled; enableCheckbox later enables it through its "ck_"
            // id.
            String inner = "<div>" +
                           "<input disabled type='checkbox' id='ck_" + itemId[0] + "'" +
                           onChange + (checked ? " checked" : "") + ">&nbsp " +
                           "Add to Sign List" +
                           "&nbsp" +
                           "</div>";

            // Failures to replace the placeholder's content are logged and not rethrown.
            try {
                doc.setInnerHTML(outter, inner);
            }
            catch (IOException ioe) {
                IRuntimeContext runtime = (IRuntimeContext)event.getEnvironment();
                runtime.getLogger(getClass()).error(ioe.getLocalizedMessage(), ioe);
            }
            catch (BadLocationException ble) {
                IRuntimeContext runtime = (IRuntimeContext)event.getEnvironment();
                runtime.getLogger(getClass()).error(ble.getLocalizedMessage(), ble);
            }
        }
    }

    private IDashboardItem getItem(IScriptletEvent event, String id, String itemType) {
        getItemDAO(event, itemType);
        return (IDashboardItem)itemsDAO.getItem(id);
    }

    /**
     * If the plugin or type lookup throws, the error is logged and itemsDAO remains null.
     */
    private void getItemDAO(IScriptletEvent event, String itemType) {
        IRuntimeContext runtime = (IRuntimeContext)event.getEnvironment();
        if (null == itemsDAO) {
            try {
                IDashboardItemTypes types = (IDashboardItemTypes)runtime.getPluginInstance("gov.va.med.hds.dashboard.items");
                itemsDAO = (IDashboardItemDAO)types.getItemType(itemType).getItemDAOInstance();
            }
            catch (Exception e) {
                runtime.getLogger(getClass()).error(e.getLocalizedMessage(), e);
            }
        }
    }
}
