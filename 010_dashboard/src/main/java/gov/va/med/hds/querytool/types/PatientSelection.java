package gov.va.med.hds.querytool.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Query type selecting patients by their patient list sources (wards, teams, clinics ...). Its
 * values are the ids of the chosen sources; a new selection has none.
 */
public class PatientSelection {
    private List values = new ArrayList();

    public List getValues() {
        return values;
    }
}
