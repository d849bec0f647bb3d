package gov.va.med.hds.cd.m;

/**
 * A call's result with the time it took, in milliseconds.
 */
public class TimedResult {

	public String result;
	public long elapsedTime;

	public TimedResult(String result, long elapsedTime) {
		this.result = result;
		this.elapsedTime = elapsedTime;
	}
}
