package gov.va.med.hds.cd.spectrum.bucket;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Two bucket components with select and remove buttons between them. Action listeners are told of
 * each button pressed by the event id: 1 select, 2 select all, 3 remove, 4 remove all.
 */
public interface ISlushBucket {

    void fireAction(int actionId);

    void addActionListener(ActionListener listener);

    void removeActionListener(ActionListener listener);

    void setInBucketComponent(JComponent c);

    void setOutBucketComponent(JComponent c);

    void setInBucketLabel(String labelText);

    void setOutBucketLabel(String labelText);

    void setSelectAction(Action action);

    void setSelectAllAction(Action action);

    void setRemoveAction(Action action);

    void setRemoveAllAction(Action action);
}
