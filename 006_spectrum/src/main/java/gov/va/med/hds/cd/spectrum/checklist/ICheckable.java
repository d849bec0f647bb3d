package gov.va.med.hds.cd.spectrum.checklist;

/**
 * An item of a CheckList; its toString is the label shown beside the box.
 */
public interface ICheckable {

    boolean isChecked();

    void setChecked(boolean checked);
}
