/*
 * Tracks a set of plugin descriptors, each with an attached value, and answers whether some
 * registered version of a plugin id meets a version match condition. Two maps are kept in step:
 * valueMap maps each descriptor to its value, and plugins maps each id to its registered versions,
 * held in a set sorted by VersionComparator. put and remove update both maps. The contains
 * overloads query the version sets through set views bounded by the requested version.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.VersionComparator;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PluginDescriptorMap {
   private static final VersionComparator VERSION_COMPARATOR = new VersionComparator();
   /**
    * Maps a plugin id to a SortedSet of Version. In the shown code an id enters only through put
    * and is dropped by remove once its set empties, so contains(String) can test the key directly.
    */
   private Map plugins = new HashMap();
   private Map valueMap = new HashMap();
   
   public void put(IPluginDescriptor plugin, Object value) {
      this.valueMap.put(plugin, value);
      this.getVersions(plugin.getUniqueIdentifier()).add(plugin.getVersion());
   }
   
   public void remove(IPluginDescriptor plugin) {
      this.valueMap.remove(plugin);
      // The cast is read without getVersions, so removing an unknown descriptor creates no entry.
      SortedSet versions = (SortedSet)this.plugins.get(plugin.getUniqueIdentifier());
      if (versions == null)
         return;
      
      versions.remove(plugin.getVersion());
      if (versions.isEmpty())
         this.plugins.remove(plugin.getUniqueIdentifier());
   }
   
   public boolean contains(IPluginDescriptor p) { return this.valueMap.containsKey(p); }
   public boolean contains(String pluginId) { return this.plugins.containsKey(pluginId); }
   public boolean contains(String pluginId, Version version) {
      return contains(pluginId, version, VersionMatchCondition.PERFECT);
   }
   
   public boolean contains(String pluginId, Version version, VersionMatchCondition condition) {
      // Checked first so that getVersions cannot create an empty set for an unknown id, which
      // would make later contains(String) calls return true.
      if (!this.contains(pluginId))
         return false;
      
      SortedSet versionMap = getVersions(pluginId);
      if (condition.equals(VersionMatchCondition.PERFECT))
         return versionMap.contains(version);
      else
         return !this.getMatchingVersions(pluginId, version, condition).isEmpty();
   }
   
   public Object get(IPluginDescriptor p) { return this.valueMap.get(p); }
   
   public Set keySet() { return this.valueMap.keySet(); }
    
   /**
    * Returns the id's version set, creating and storing an empty one when absent; put relies on
    * this to record a first version.
    */
   private SortedSet getVersions(String pluginId) {
      SortedSet versions = (SortedSet)this.plugins.get(pluginId);
      if (versions == null) {
         versions = new TreeSet(PluginDescriptorMap.VERSION_COMPARATOR);
         this.plugins.put(pluginId, versions);
      }
      return versions;
   }

   private SortedSet getMatchingVersions(String pluginId, Version v, VersionMatchCondition matchCondition) {
      // GREATER_OR_EQUAL is the tail view from v inclusive, so it holds every stored version not
      // below v in the comparator's order.
      if (matchCondition.equals(VersionMatchCondition.GREATER_OR_EQUAL))
         return this.getVersions(pluginId).tailSet(v);
      else if (matchCondition.equals(VersionMatchCondition.COMPATIBLE)) {
         // COMPATIBLE keeps versions from v up to, but not including, the next major: for 2.3.1
         // the view is [2.3.1, 3.0.0) in the comparator's order.
         Version highestCompatibleVersionExclusive = new Version(v.getMajorComponent()+1, 0, 0);
         return this.getVersions(pluginId).subSet(v, highestCompatibleVersionExclusive);
      } else if (matchCondition.equals(VersionMatchCondition.EQUIVALENT)) {
          // EQUIVALENT stops at the next minor: for 2.3.1 the view is [2.3.1, 2.4.0).
          Version highestEquivalentVersionExclusive = new Version(v.getMajorComponent(), v.getMinorComponent()+1, 0);
          return this.getVersions(pluginId).subSet(v, highestEquivalentVersionExclusive);
      } else if (matchCondition.equals(VersionMatchCondition.PERFECT)) {
          // PERFECT stops at the next service number: for 2.3.1 the view is [2.3.1, 2.3.2).
          Version highestPerfectVersionExclusive = new Version(v.getMajorComponent(), v.getMinorComponent(), v.getServiceComponent()+1);
          return this.getVersions(pluginId).subSet(v, highestPerfectVersionExclusive);
      }
      
      // Any other condition matches nothing and gives a fresh empty set.
      return new TreeSet(PluginDescriptorMap.VERSION_COMPARATOR);
   }
   
   public int size() { return this.valueMap.size(); }
   
   public boolean isEmpty() { return size() == 0; }
   
   /**
    * Both maps are cleared together so that the id index never names versions without descriptors.
    */
   public void clear() {
      this.valueMap.clear();
      this.plugins.clear();
   }

   public IPluginDescriptor[] getPluginDescriptors() {
      return (IPluginDescriptor[])this.valueMap.keySet().toArray(new IPluginDescriptor[this.size()]);
   }
}
