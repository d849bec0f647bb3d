package gov.va.med.hds.cd.spectrum.checklist;

import java.util.EventListener;

/**
 * Told when items of a CheckList change state.
 */
public interface ICheckableListener extends EventListener {

    void checkChanged(ICheckEvent e);
}
