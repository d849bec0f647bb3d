package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.VersionComparator;

import java.util.Comparator;

/**
 * Sorts plugins by ID and then plugins with the same ID by version.
 * 
 *
 */
public class PluginDescriptorComparator
  implements Comparator
{

  /** Used to compare versions. */
  private VersionComparator versionComparator = new VersionComparator();
  
  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(Object o1, Object o2)
  {
    IPluginDescriptor p1 = (IPluginDescriptor)o1;
    IPluginDescriptor p2 = (IPluginDescriptor)o2;
    // Ids compare case-sensitively by UTF-16 code unit, so "Z" sorts before "a". Equal ids fall
    // back to VersionComparator, and both arguments must be IPluginDescriptor.
    if (!p1.getUniqueIdentifier().equals(p2.getUniqueIdentifier()))
    {
      return p1.getUniqueIdentifier().compareTo(p2.getUniqueIdentifier());
    }
    else
    {
      return versionComparator.compare(p1.getVersion(), p2.getVersion());
    }
  }

}
