package gov.va.med.hds.dashboard;

import gov.va.med.hds.dashboard.items.IDashboardItem;

/**
 * Class to encapsulate all of the information needed to
 * put a dashboard item indicator on the desktop. Utilizes
 * methods in {@link gov.va.med.hds.dashboard.items.IDashboardItem}
 * to resolve the integer <code>iconValue</code> content to a
 * value understood by the desktop for displayed
 * @see gov.va.med.hds.dashboard.items.IDashboardItem
 */
public class DashboardIconView {

    /** String labeling the item
     * example use: tooltip labels, node table
     */
    private String itemType = "Item";
    
    /**
     * integer representing critical level of item
     * example uses: icons for desktop
     */
    private Integer iconValue = IDashboardItem.NOTHING;
    
    /** int specifying the quantity of items of a particular
     * type represented by this instance 
     */
    private int itemCount = 0;
    
    /** boolean indicating whether the current batch of items
     * should be treated as new
     */
    private boolean acknowledged = false;
    
    /**
     * Indicates whether an item's highest level of significance is of a particular type
     * @param type type of item to check for
     * @return true if <code>iconValue</code> matches parameter
     */
    public boolean typeEquals(Integer type){ return type.equals(iconValue);}

    /**
     * Sets a string description of the type of item described.
     * @param itemType descriptor of item type
     */
    public void setItemType(String itemType){
        this.itemType = itemType;
    }
    /**
     * Returns the string description of the type of item described
     * @return String descriptor of item type
     */
    public String getItemType(){ return itemType;}
    
    /**
     * Sets the icon value, whose
     * significance may differ depending on desktop 
     * implementation.
	 * IDashboardItem.ACKNOWLEDGED
	 * will cause <code>acknowledged</code> to be set to true
     * @param iconValue integer value for icon
     * @see gov.va.med.hds.dashboard.items.IDashboardItem
     */
    public void setIconValue( Integer iconValue ){ 
    	// ACKNOWLEDGED is a flag, not a level. It sets acknowledged and leaves iconValue at its
    	// previous level, so isCritical and isNormal keep reporting that level. A null argument
    	// throws NullPointerException here, so iconValue never becomes null through this setter.
    	if(iconValue.equals(IDashboardItem.ACKNOWLEDGED)) {
    		setAcknowledged(true);
    	} else {
    		this.iconValue = iconValue; 
    	}
    }
    
    /**
     * Sets value of boolean <code>acknowledged</code>
     * @param value true if the items should be treated as 'acknowledged'
     */
    public void setAcknowledged ( boolean value) {
    	// Only this method clears the flag. setIconValue never resets it to false, even when a new
    	// level arrives.
    	acknowledged = value;
    }

    /**
     * sets the quantity of items summarized by this object
     * @param itemCount number of items
     */
    public void setItemCount(int itemCount){ this.itemCount = itemCount;}
    
    /**
     * returns the number of items summarized
     * @return integer of total number of items
     */
    public int getItemCount(){ return itemCount;}
    
    /**
     * Indicates whether the dashboard items should be 
     * considered critical - utilizes gov.va.med.hds.dashboard.items.IDashboardItem.CRITICAL
     * in code to determine status
     * @return true if status is critical
     * @see gov.va.med.hds.dashboard.items.IDashboardItem
     */
    public boolean isCritical(){
    	return iconValue.equals(IDashboardItem.CRITICAL);
    }
    /**
     * Indicates whether the dashboard items should be 
     * considered normal - utilizes gov.va.med.hds.dashboard.items.IDashboardItem.NORMAL
     * in code to determine status
     * @return true if status is normal
     * @see gov.va.med.hds.dashboard.items.IDashboardItem
     */
    public boolean isNormal() { 
    	return iconValue.equals(IDashboardItem.NORMAL);
    }
    
    /**
     * Indicates whether the dashboard items should be 
     * considered acknowledged
     * @return true if items should be considered acknowledged
     */
    public boolean isAcknowledged(){
    	return acknowledged;
    }
    
    /**
     * For debugging purposes - describes the icon value
     * as text
     * @return text description of icon value
     */
    public String toString(){
    	// Any value other than CRITICAL or NORMAL prints as "nothing", not just NOTHING itself.
    	// For example, a critical, acknowledged item prints "critical acknowledged".
    	return 
    		(isCritical() ? "critical" : isNormal() ? "normal" : "nothing")
    		+ (isAcknowledged() ? " acknowledged" : "");
    }
}
