package gov.va.med.hds.dashboard.itemtype;

/**
 * Abstract representation of a result item dashboard data type.<br>
 * Result item data formats are dashboard implementation specific. <br>
 * 
 * @see {@link #setData setData}
 * @see AbstractDashboardItem
 */
public class DashboardResultItem extends AbstractDashboardItem {
    public static final String ITEM_TYPE_ID = "dashboard.result";
    
    /**
     * TEXT_RESULT is 1 and DATA_RESULT is 2. createDataType selects its container from these
     * values.
     */
    public static final int TEXT_RESULT = 1;
    public static final int DATA_RESULT = TEXT_RESULT+1;

    private int resultType;
    /**
     * Sole constructor
     */
    public DashboardResultItem() {
        super();
        itemTypeID = ITEM_TYPE_ID;
    }
    /**
     * Set the type of result this object contains
     * @param resultType the target result type
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
    /**
     * Get the result type currently assigned
     * @return The current result type
     */
    public int getResultType() {
        return resultType;
    }
    /**
     * Create an internal data container of a specified type for use with this object.
     * @see #setData
     * @param resultType the data result type 
     * @return an instantiated empty protected data objet of the specifed type
     */
    public Object createDataType(int resultType) {
        // The type is recorded even when it is unknown. A StringBuffer comes back for 1, a
        // ChemistryLabResult for 2, and null otherwise.
        setResultType(resultType);
        return (TEXT_RESULT == resultType) ?
            new StringBuffer() :
            (DATA_RESULT == resultType) ?
                    new ChemistryLabResult() :
                        null;
    }
    /**
     * Chemistry result data container object
     */
    class ChemistryLabResult implements IChemistryLabResult {
        private String resultName;
        private String resultValue;
        private String units;
        private String refRange;
        private String criticalFlag;
        public ChemistryLabResult() { /* nothing */ }

        public ChemistryLabResult(
            String  resultName,
            String  resultValue,
            String  units,
            String  refRange,
            String  criticalFlag
            ) {
            setResult(resultName, resultValue, units, refRange, criticalFlag);
        }
        public String getResultName() {
            return resultName;
        }
        public String getResultValue() {
            return resultValue;
        }
        public String getUnits() {
            return units;
        }
        public String getRefRange() {
            return refRange;
        }
        public String getCriticalFlag() {
            // A single space stands in for a missing flag, so callers can print it without a null
            // check.
            return (null == criticalFlag) ? " " : criticalFlag;
        }        
		public boolean isCriticalResult() {
			// A whitespace-only flag, including the " " returned above, does not count as
			// critical.
			return (null != criticalFlag && 0 != criticalFlag.trim().length());
		}
		public void setCriticalFlag(String criticalFlag) {
			this.criticalFlag = criticalFlag;
		}
		public void setRefRange(String refRange) {
			this.refRange = refRange;
		}
		public void setResultName(String resultName) {
			this.resultName = resultName;
		}
		public void setResultValue(String resultValue) {
			this.resultValue = resultValue;
		}
		public void setUnits(String units) {
			this.units = units;
		}
		public void setResult(String resultName, String resultValue, String units,
				String refRange, String criticalFlag) {
            this.resultName = resultName;
            this.resultValue = resultValue;
            this.units = units;
            this.refRange = refRange;
            this.criticalFlag = criticalFlag;
		}
	}
}
