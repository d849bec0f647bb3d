package gov.va.med.hds.dashboard;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Exception carrying a sensitive/restricted patient record message and a status.
 */
public class SensitivePatient extends Exception {
  private int status;

  public SensitivePatient(String message, int status) {
    super(message);
    this.status = status;
  }

  public int getStatus() { return status; }

  /**
   * Builds a vertical Box. Segments containing WARNING, ERROR or RESTRICTED RECORD become centered
   * labels; all others become read-only text panes.
   */
  public Object restrictedRecordMessage() {
    Box box = Box.createVerticalBox();
      
    // Split the message into at most three segments; header segments become
    // centered labels, the rest become read-only text panes
    String[] msgs = getLocalizedMessage().split("\n",3); 

    for(int i=0; i<msgs.length; i++) {
      String segment = msgs[i].trim();
      if (-1 == segment.indexOf("WARNING") &&
          -1 == segment.indexOf("ERROR") &&
          -1 == segment.indexOf("RESTRICTED RECORD")) {
        JTextPane msg = new JTextPane();
        msg.setBackground(box.getBackground());
        // Asterisks and blanks before each newline are removed. When status is 2, every text pane
        // gets the continue question appended.
        msg.setText(segment.replaceAll("\\*","").replaceAll("\\p{Blank}+\n","\n") +
            (2 == status ? "\nDo you want to continue processing this patient?" : ""));
        msg.setEditable(false);
        msg.setFocusable(false);
        box.add(msg);
      } else {
        JLabel header = new JLabel(segment, SwingConstants.CENTER);
        header.setAlignmentX((float)0.5);
        box.add(header);
      }
    }
    return box;
  }
}
