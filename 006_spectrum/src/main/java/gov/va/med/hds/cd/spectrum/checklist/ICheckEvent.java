package gov.va.med.hds.cd.spectrum.checklist;

/**
 * Names the items whose check state changed.
 */
public interface ICheckEvent {

    Object getSource();

    ICheckable[] getChangedItems();
}
