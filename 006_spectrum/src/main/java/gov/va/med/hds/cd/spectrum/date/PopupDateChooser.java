package gov.va.med.hds.cd.spectrum.date;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The popup of a DateComboBox: a DateChooser on the combo's selection model, shown below the
 * combo. A press on the combo or its picker button opens or closes it; a day clicked in the
 * chooser becomes the combo's date and closes it.
 */
public class PopupDateChooser extends JPopupMenu
        implements IDateComboPopup, DateComboBox.IKeySelectionManager {

    private DateComboBox comboBox;
    private DateChooser chooser;
    /** When the popup last closed; a press that closed it must not open it again. */
    private long hiddenAt;

    private MouseListener mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            if (!comboBox.isEnabled() || e.getWhen() <= hiddenAt) {
                return;
            }
            comboBox.setPopupVisible(!isVisible());
        }
    };

    public PopupDateChooser(DateComboBox comboBox) {
        this.comboBox = comboBox;
        setLayout(new BorderLayout());
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                hiddenAt = System.currentTimeMillis();
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public MouseListener getMouseListener() {
        return mouseListener;
    }

    public MouseMotionListener getMouseMotionListener() {
        return null;
    }

    public KeyListener getKeyListener() {
        return null;
    }

    /**
     * Shows the chooser below the combo, made on first use.
     */
    public void showPopup() {
        if (chooser == null) {
            chooser = new DateChooser(comboBox.getSelectionModel());
            chooser.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    comboBox.setPopupVisible(false);
                }
            });
            add(chooser, BorderLayout.CENTER);
        }
        show(comboBox, 0, comboBox.getHeight());
    }

    public void hidePopup() {
        setVisible(false);
    }

    /**
     * A date combo has no list of items to select by key.
     */
    public int selectionForKey(char aKey, ComboBoxModel aModel) {
        return -1;
    }
}
