package gov.va.med.hds.cd.spectrum.date;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The popup of a date combo. The combo adds the popup's listeners, where not null, to itself and
 * to its picker button.
 */
public interface IDateComboPopup {

    MouseListener getMouseListener();

    MouseMotionListener getMouseMotionListener();

    KeyListener getKeyListener();

    boolean isVisible();

    void showPopup();

    void hidePopup();
}
