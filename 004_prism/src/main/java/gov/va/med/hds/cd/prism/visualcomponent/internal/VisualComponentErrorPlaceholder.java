/*
 * Displays an error in place of a visual component that failed to be created. The top row is a
 * centered label with the platform's error icon, naming the descriptor's name and id. The bottom
 * row is a scrollable text area holding the exception's stack trace.
 */
package gov.va.med.hds.cd.prism.visualcomponent.internal;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentDescriptor;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.util.ExceptionStackTrace;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/** This visual displays in the event that a component cannot be created 
  * due to an exception at run time.
  *
  */
public class VisualComponentErrorPlaceholder extends JPanel implements IVisualComponent {

   public VisualComponentErrorPlaceholder(IVisualComponentDescriptor descriptor, Exception e) {
      super();
      // Two rows of equal height, filled in the order the components are added: the label first,
      // then the scroll pane.
      setLayout(new GridLayout(2,1));
      // The icon is looked up from the current look and feel's defaults.
      Icon icon = UIManager.getIcon("OptionPane.errorIcon");
      JLabel label = new JLabel("Error creating visual component " + descriptor.getName() + " (" + descriptor.getId() + ")", icon,
                                SwingConstants.CENTER);
      JTextArea textArea = new JTextArea(ExceptionStackTrace.getStackTrace(e));
      // The scroll pane lets long stack traces be read within the row's fixed share of space.
      JScrollPane scrollPane = new JScrollPane(textArea);
      add(label, BorderLayout.NORTH);
      add(scrollPane, BorderLayout.CENTER);
   }

   /**
    * The panel is itself the component shown.
    */
   public JComponent getComponent() { return this; }
   
   /**
    * The placeholder is built fully in its constructor, so initialization data is ignored.
    */
   public void setInitializationData(IRuntimeContext runtime,
                                     IConfigurationElement config,
                                     String property,
                                     Object data) throws Exception {
      // nothing to initialize
   }

}
