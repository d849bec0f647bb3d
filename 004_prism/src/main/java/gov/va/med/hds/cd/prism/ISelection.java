package gov.va.med.hds.cd.prism;

/**
 * A selected value. Two selections of equal values are equal.
 */
public interface ISelection
{
	public Object getValue ();
}
