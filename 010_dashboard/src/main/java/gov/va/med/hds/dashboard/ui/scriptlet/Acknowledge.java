/*
 * Marks dashboard items as acknowledged from a scripted HTML page. On init the scriptlet resolves
 * the item-type registry from the runtime. For an element event whose element carries
 * autoack='true', it acknowledges that element's item at once; acknowledge can also be called with
 * an explicit id. acknowledge finds the item's DAO through getItemDAO and sets the item complete
 * and viewed. acknowledgeAll only copies one checkbox's state onto every checkbox in the document.
 * itemTypes is set in init and must be resolved before acknowledge can find any DAO.
 */
package gov.va.med.hds.dashboard.ui.scriptlet;

import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.PluginNotFoundException;
import gov.va.med.hds.cd.runtime.PluginStartupException;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptlet;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;
import gov.va.med.hds.dashboard.dao.IDashboardItemDAO;
import gov.va.med.hds.dashboard.items.IDashboardItem;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;

import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class Acknowledge implements IScriptlet {

    private IRuntimeContext runtime;
    private ILogger logger;
    private IDashboardItemTypes itemTypes;

    /**
     * Prefix joined with an item type to form the pane client property key whose value names the
     * checkbox onChange scriptlet; DisableCheckboxScriptlet builds the key the same way.
     */
    public static final String CHECKBOX_SCRIPTLET_KEY = "gov.va.med.hds.dashboard.CheckBoxScriptlet.";
    public static final String ACKNOWLEDGE = "acknowledge";
    public static final String ACKNOWLEDGE_ALL = "acknowledgeAll";

    public void init(IScriptletEvent event) {
        runtime = (IRuntimeContext)event.getEnvironment();
        logger  = runtime.getLogger(getClass());

        try {
            // If the plugin cannot be started or found, the error is logged and itemTypes stays
            // null, so later acknowledge calls find no DAO and change nothing.
            itemTypes = (IDashboardItemTypes)runtime.getPluginInstance("gov.va.med.hds.dashboard.items");
        }
        catch (PluginStartupException pse) {
            logger.error(pse.getLocalizedMessage(), pse);
        }
        catch (PluginNotFoundException pfe) {
            logger.error(pfe.getLocalizedMessage(), pfe);
        }

        // element event
        if (4 == event.getType()) {
            AttributeSet attrs = event.getElement().getAttributes();
            String id = (String)attrs.getAttribute(HTML.Attribute.ID);

            String type = (String)attrs.getAttribute("itemtype");

            // new Boolean(String) is true only for "true" in any case, so a missing autoack
            // attribute counts as false.
            boolean autoAck = (new Boolean((String)attrs.getAttribute("autoack"))).booleanValue();
            if (autoAck) {
                acknowledge(event, id, type);
            }
        }
    }

    public void acknowledge(IScriptletEvent event, String id, String itemType) {

        // Keeps the segment after the first underscore, e.g. "d_42" gives item id "42"; for
        // "a_b_c" only "b" is kept.
        String itemId = id.split("_")[1];

        Element element = event.getElement();
        AttributeSet attrs = element.getAttributes();

        IDashboardItemDAO itemsDAO = getItemDAO(event, itemType);

        if ((null != itemsDAO)) {

            // Elements other than checkboxes, such as the hidden scriptlet div, acknowledge with
            // true; a checkbox passes its current selected state, so unchecking it clears
            // completion.
            boolean ackState = true;
            if (("input".equalsIgnoreCase(element.getName())) && ("checkbox".equalsIgnoreCase((String)attrs.getAttribute(HTML.Attribute.TYPE)))) {
                JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel)attrs.getAttribute(StyleConstants.ModelAttribute);
                ackState = model.isSelected();
            }

            IDashboardItem item = (IDashboardItem)itemsDAO.getItem(itemId);
            item.setComplete(ackState);
            item.setViewed(true);
        }
    }

    public void acknowledgeAll(IScriptletEvent event) {

        Element allCkBox = event.getElement();
        AttributeSet allAttrs = allCkBox.getAttributes();
        JToggleButton.ToggleButtonModel allModel = (JToggleButton.ToggleButtonModel)allAttrs.getAttribute(StyleConstants.ModelAttribute);

        // Changes only the checkbox models, starting the walk at the document root; no item is
        // updated here.
        setCheckboxes(event.getDocument().getDefaultRootElement(), allModel.isSelected());
    }

    /**
     * Depth-first walk: branch elements recurse into each child in order, and only leaf input
     * elements of type checkbox get their model's selected state set.
     */
    protected void setCheckboxes(Element node, boolean state) {
        if (node.isLeaf()) {

            String name = node.getName();

            if (name.equalsIgnoreCase("input")) {

                AttributeSet attrs = node.getAttributes();

                if ("checkbox".equalsIgnoreCase((String)attrs.getAttribute(HTML.Attribute.TYPE))) {
                    JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel)attrs.getAttribute(StyleConstants.ModelAttribute);
                    model.setSelected(state);
                }
            }
        }
        else {
            for (int i=0; i < node.getElementCount(); i++) {
                setCheckboxes(node.getElement(i), state);
            }
        }
    }

    private IDashboardItemDAO getItemDAO(IScriptletEvent event, String itemType) {
        if (null != itemTypes) {
            try {
                return (IDashboardItemDAO)itemTypes.getItemType(itemType).getItemDAOInstance();
            }
            catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        // Returned when itemTypes was never resolved or the type lookup throws, after the error is
        // logged.
        return null;
    }
}
