package gov.va.med.hds.dashboard.itemtype;

/**
 * One row of a lab result: name, value, units, reference range and critical flag.
 */
public interface IChemistryLabResult {

    void setResult(String resultName, String resultValue, String units, String refRange, String criticalFlag);

    String getResultName();

    String getResultValue();

    String getUnits();

    String getRefRange();

    /** " " when there is no flag. */
    String getCriticalFlag();

    boolean isCriticalResult();

    void setResultName(String resultName);

    void setResultValue(String resultValue);

    void setUnits(String units);

    void setRefRange(String refRange);

    void setCriticalFlag(String criticalFlag);
}
