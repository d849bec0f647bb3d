/*
 * Compares with any ISelection, whatever its class, by value, two null values counting as equal;
 * hashCode uses the same value, null giving 0, so equal selections hash alike.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.ISelection;

/**
 * A selection holding one value; equal when the values are equal.
 */
public class Selection implements ISelection
{
	private final Object value;

	public Selection (Object value)
	{
		this.value = value;
	}

	public Object getValue ()
	{
		return value;
	}

	public boolean equals (Object other)
	{
		if (!(other instanceof ISelection))
			return false;
		Object otherValue = ((ISelection) other).getValue();
		return value == null ? otherValue == null : value.equals(otherValue);
	}

	public int hashCode ()
	{
		return value == null ? 0 : value.hashCode();
	}
}
