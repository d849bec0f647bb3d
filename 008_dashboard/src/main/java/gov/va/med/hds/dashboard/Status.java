/*
 * Pairs a status string with a completion flag; toString yields just the string.
 */
package gov.va.med.hds.dashboard;

class Status {
	String status;
	boolean complete;
	public Status(String status, boolean complete) {
		this.status = status;
		this.complete = complete;
	}
	public String toString() { return status; }	
	public boolean isComplete()	{ return complete; }
}
