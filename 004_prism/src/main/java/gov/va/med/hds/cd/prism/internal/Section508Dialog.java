/*
 * Shows the Section 508 notice in a modal dialog centred on its parent frame. It has three parts:
 * a gradient banner with a seal icon at the top, a scrollable read-only HTML page loaded from a
 * resource in this package, and a centred OK button at the bottom. The whole layout is built in
 * the constructor. If the HTML page cannot be read, the IOException reaches the caller and no
 * dialog is returned. Pressing OK hides the dialog and disposes it.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.spectrum.GradientPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * <p>
 * <b>Purpose:</b> 
 * The dialog displays the text of the ADA Section 508 notice.  The notice
 * is read from an HTML resource in this package.
 * </p>
 */
public class Section508Dialog extends JDialog {
   
    //
    // Instance Variables
    //
    private JLabel iconLabel;
    private JEditorPane editorPane;
    private JScrollPane scrollPane;
    private JButton okButton;
    private Frame parent = null;
    private GradientPanel topPanel;
    private JPanel messagePanel;
    private JPanel buttonPanel;

    
    //
    // Constructor
    //
    
    
    /**
     * Full constructor
     * @param parent The parent owner frame
     * @throws IOException If the notice page cannot be loaded
     */
    public Section508Dialog(Frame parent) throws IOException {
        // Passing true makes the dialog modal, so showing it blocks input to the parent until OK
        // is pressed.
        super(parent, true);
        // The parent is kept for centring in initGUI, which calls parent.getX, so a null parent
        // fails there.
        this.parent = parent;
        initGUI();
    }
    
    
    
    
    /**
     * Initialize user interface
     * @throws IOException if the notice page cannot be loaded
     */
    private void initGUI() throws IOException {
        setTitle("About Section 508");
        iconLabel = new JLabel(new ImageIcon(Section508Dialog.class.getResource("dvaseal.png")));
        iconLabel.setOpaque(false);
        topPanel = new GradientPanel("Rehabilitation Act of 1973", "Section 508", new Color(0, 0, 0), new Color(255, 255, 255), GradientPanel.LEFT_TO_RIGHT);
        iconLabel.setBorder(new EmptyBorder(0, 0, 0, 20));
        // The banner is pinned at 300 by 66, so its height does not change with its contents.
        setComponentSize(topPanel, new Dimension(300, 66));
        topPanel.add(iconLabel, BorderLayout.EAST);
        getContentPane().add(topPanel, BorderLayout.NORTH);
        editorPane = new JEditorPane();
        editorPane.setContentType("text/html");
        editorPane.setEditable(false);
        // The resource name is resolved relative to this class's package, and any failure to read
        // the page is thrown out of the constructor.
        editorPane.setPage(Section508Dialog.class.getResource("section 508 notice.htm"));                   
        scrollPane = new JScrollPane(editorPane);
        messagePanel = new JPanel(new BorderLayout());
        messagePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        messagePanel.add(scrollPane, BorderLayout.CENTER);
        // The message area is pinned at 300 by 300, so a longer notice scrolls inside the scroll
        // pane instead of growing the dialog.
        setComponentSize(messagePanel, new Dimension(300, 300));
        getContentPane().add(messagePanel, BorderLayout.CENTER);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(new JSeparator(), BorderLayout.NORTH);
        okButton = new JButton("OK");
        setComponentSize(okButton, new Dimension(75, 23));
        // Hiding the dialog ends the modal block for the caller, and dispose then releases its
        // window resources.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Section508Dialog.this.setVisible(false);
                Section508Dialog.this.dispose();
            }
        });
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        // The glue added on each side of the button splits the spare width evenly, which keeps OK
        // centred in the 250-pixel row.
        setComponentSize(buttonPanel, new Dimension(250, 43));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalGlue());
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        // pack must run before centring, because getWidth and getHeight are only meaningful after
        // the layout has been sized.
        pack();
        // Centres the dialog over the parent. For example, a parent at x=100 that is 800 wide and
        // a dialog 320 wide give x = 100 + (800 - 320) / 2 = 340.
        int x = parent.getX() + (parent.getWidth() - this.getWidth()) / 2;
        int y = parent.getY() + (parent.getHeight() - this.getHeight()) / 2;
        this.setLocation(x, y);
        // Asks for focus on OK so that keyboard input goes to the button.
        okButton.grabFocus();
    }
    

    //
    // Convenience Methods
    //
    
    
    /**
     * Convenience method to set the minimum, maximum and preferred sizes of a component
     * @param component
     * @param dimension
     */
    private void setComponentSize(JComponent component, Dimension dimension) {
        // Setting minimum, maximum and preferred sizes together pins the size both under
        // BoxLayout, which honours minimum and maximum, and under BorderLayout, which uses the
        // preferred size.
        component.setMaximumSize(dimension);       
        component.setMinimumSize(dimension);      
        component.setPreferredSize(dimension);     
    }
   
}
