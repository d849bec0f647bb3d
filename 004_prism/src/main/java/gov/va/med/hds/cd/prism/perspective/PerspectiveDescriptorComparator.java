package gov.va.med.hds.cd.prism.perspective;

import java.util.Comparator;

/**
 * Orders perspective descriptors by name, then by id, so two perspectives of one name both stay
 * in a sorted set.
 */
public class PerspectiveDescriptorComparator implements Comparator
{
	public int compare (Object o1, Object o2)
	{
		IPerspectiveDescriptor d1 = (IPerspectiveDescriptor) o1;
		IPerspectiveDescriptor d2 = (IPerspectiveDescriptor) o2;
		int result = String.valueOf(d1.getName()).compareTo(String.valueOf(d2.getName()));
		return result != 0 ? result : String.valueOf(d1.getId()).compareTo(String.valueOf(d2.getId()));
	}
}
