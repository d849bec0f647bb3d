/*
 * Lists every key in the current look and feel's UI defaults, grouped by the part of the key
 * before its first dot, and prints each key with its value. Groups print in the order their first
 * key turns up in the enumeration, with a blank line between groups, and then the program exits.
 */
package gov.va.med.hds.cd.spectrum;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * List of Swing user interface elements
 */
public class UIList {
    public static void main(String[] args) {
        try {
            // Must run before reading the defaults so that the printed values are those of the
            // system look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) { // Catch and convert to runtime
            throw new RuntimeException(e);
        }

        // storage containers
        Vector itemGroups = new Vector();
        // Maps each group name to its index in itemGroups, so a later key with the same prefix is
        // appended to the existing Vector.
        Hashtable itemList = new Hashtable();
        
       
        final UIDefaults uiDefaults = UIManager.getDefaults();
        for(Enumeration e = uiDefaults.keys(); e.hasMoreElements(); ) {
            
            // setting/resource
            Object setting = e.nextElement();

            // setting/resource name
            String settingName = setting.toString();

            // keep only the part of the name before the first .
            
            final int dotIndex = settingName.indexOf(".");
            // A key such as "Button.font" is grouped as "Button"; a key with no dot keeps its
            // whole name as its group.
            if(dotIndex != -1) {
                settingName = settingName.substring(0, settingName.indexOf("."));
            }
            
            // sorting/grouping
           
            if(itemList.containsKey(settingName)) { // append to existing
                Integer groupNum = (Integer)itemList.get(settingName);
                Vector group = (Vector)itemGroups.elementAt(groupNum.intValue());
                group.add(setting);
                continue;
            } else { // new group
                // The new group's index is the list size before the add, which is where the group
                // lands.
                itemList.put(settingName, new Integer(itemGroups.size()));
                final Vector group = new Vector();
                group.add(setting);
                itemGroups.add(group);
            }
        }
        
        
        // output
        for(int counter = 0; counter < itemGroups.size(); counter++) {
            final Vector items = (Vector)itemGroups.elementAt(counter);
            
            System.out.println("");
            
            for(int counter2 = 0; counter2 < items.size(); counter2++) {
                final Object setting = items.elementAt(counter2);
                // Each line is the key, a tab-separated "=", and the value looked up again from
                // the same defaults table.
                System.out.println(setting+"\t=\t"+uiDefaults.get(setting));
            }
        }
        
        System.out.println("\nDone.");
        System.exit(0);
    }
}
