/*
 * Builds a panel that puts a fixed-size scrolling JList beside a vertical column of Add, Up, Down
 * and Remove buttons. Each constructor creates the list, records the width and height, and only
 * then calls initGUI, which reads those sizes to size the scroll pane. getList and setList read
 * and replace what the list shows.
 */
package gov.va.med.hds.cd.spectrum.text;

import gov.va.med.hds.cd.spectrum.longlist.BufferedListLookupBox;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;

/**
 * Panel showing a list beside Add, Up, Down and Remove buttons.
 */
public class OrderedListField
   extends JPanel
{
       private Object initialValue;
       private BufferedListLookupBox lookupBox;
       private JList list;
       private JScrollPane listScrollPane;
       /**
        * Holds the array given to the array constructor; setList does not change it.
        */
       private Object[] model;
       private JPanel buttonPanel;
       private JButton addButton;
       private JButton upButton;
       private JButton downButton;
       private JButton removeButton;
       /**
        * Width and height in pixels applied to both the JList and its scroll pane.
        */
       private int listWidth;
       private int listHeight;
       
       public OrderedListField(int width, int height)
       {
           list = new JList();
           listWidth = width;
           listHeight = height;
           setComponentSize(list, new Dimension(width, height));
           // initGUI reads listWidth and listHeight, so they must already be set here.
           initGUI();
       }
       
       public OrderedListField(Object[] model, int width, int height)
       {
           this.model = model;
           // The list shows the array's elements in array order.
           list = new JList(model);
           listWidth = width;
           listHeight = height;
           setComponentSize(list, new Dimension(width, height));
           initGUI();
       }

       /**
        * Add the user components (scrolling list, buttons) to this display panel.
        */
       private void initGUI()
       {
           setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
           addButton = new JButton("Add...");
           upButton = new JButton("Up");
           downButton = new JButton("Down");
           removeButton = new JButton("Remove");
           buttonPanel = new JPanel();
           buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
           // Ten-pixel empty margin on every side of the button column.
           buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
           buttonPanel.add(addButton);
           // Glue after each button shares spare vertical space among the gaps.
           buttonPanel.add(Box.createVerticalGlue());
           buttonPanel.add(upButton);
           buttonPanel.add(Box.createVerticalGlue());
           buttonPanel.add(downButton);
           buttonPanel.add(Box.createVerticalGlue());
           buttonPanel.add(removeButton);
           buttonPanel.add(Box.createVerticalGlue());
           listScrollPane = new JScrollPane(list);
           // The scroll pane gets the same fixed size, so the row layout cannot stretch or shrink
           // it.
           setComponentSize(listScrollPane, new Dimension(listWidth, listHeight));
           add(listScrollPane);
           // Horizontal glue takes up spare width between the list and the buttons.
           add(Box.createHorizontalGlue());
           add(buttonPanel);
       }

       /**
        * Set the component's max, min and preferred size to the dimension given.
        */
       private void setComponentSize(JComponent component, Dimension dimension)
       {
           // Making minimum, maximum and preferred equal pins the size under BoxLayout, which
           // honours minimum and maximum.
           component.setMaximumSize(dimension);
           component.setMinimumSize(dimension);
           component.setPreferredSize(dimension);
       }

       /**
        * Pops up the ListLookup.
        */
       private void doShowList()
       {
           // Opens a modal OK/Cancel dialog around lookupBox; the chosen option is not read.
           JOptionPane.showOptionDialog(getRootPane(), lookupBox,
               "Choose an Item", JOptionPane.OK_CANCEL_OPTION,
               JOptionPane.PLAIN_MESSAGE, null, null, initialValue);
       }

    /**
     * Returns the list model used by the JList.
     */
    public ListModel getList()
    {
        // Returns the model now in the list; after setList it is a different object.
        return list.getModel();
    }
    
    /**
     * Set the list data for the JList.
     */
    public void setList(Object[] listData)
    {
        // setListData installs a new model built from the array; revalidate then lays the panel
        // out again.
        list.setListData(listData);
        list.revalidate();
    }
}
