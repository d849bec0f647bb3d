package gov.va.med.hds.cd.runtime;

import gov.va.med.hds.cd.mum.Version;

import java.util.Comparator;

/**
 * Orders versions from oldest to newest, consistent with Version.equals.
 */
public class VersionComparator implements Comparator
{
   public int compare(Object o1, Object o2)
   {
      return ((Version)o1).compareTo((Version)o2);
   }
}
