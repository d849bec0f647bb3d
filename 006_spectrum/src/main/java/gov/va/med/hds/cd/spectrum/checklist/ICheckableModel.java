package gov.va.med.hds.cd.spectrum.checklist;

/**
 * Tells its listeners which items of a CheckList were checked or unchecked.
 */
public interface ICheckableModel {

    void addCheckableListener(ICheckableListener listener);

    void removeCheckableListener(ICheckableListener listener);

    void fireCheckChangeEvent(Object source, ICheckable[] items);
}
