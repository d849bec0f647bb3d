/*
 * Keeps the plugins known to the runtime, indexed by plugin id and then by version, and links each
 * plugin's extensions to the extension point ids they name. add validates a descriptor and then
 * registers it at once if every prerequisite and every extension point it extends is present;
 * otherwise it holds the descriptor in a pending list. Each real registration retries the pending
 * list, so a plugin that arrives before its dependencies is picked up later. Lookups read the
 * version maps and the link map, and getUnresolvedPluginDescriptors and isResolved retry pending
 * plugins before answering.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IExtensionPoint;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IPluginPrerequisite;
import gov.va.med.hds.cd.runtime.IPluginRegistry;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.InvalidPluginDescriptorException;
import gov.va.med.hds.cd.runtime.VersionComparator;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class PluginRegistry implements IPluginRegistry {
   private static final VersionComparator VERSION_COMPARATOR = new VersionComparator();
   
   /**
    * Maps an extension point unique id (plugin id, a dot, point name) to the list of extensions
    * naming it, in the order their plugins were registered.
    */
   private Map extensionPointLinks = new HashMap(30);
   private List pendingPlugins = new LinkedList();
   /**
    * Maps a plugin id to a SortedMap from Version to descriptor, ordered by VersionComparator, so
    * lastKey is the highest version.
    */
   private Map pluginMap = new HashMap(30);
   private IRuntimeContext runtime = null;

   public PluginRegistry(IRuntimeContext runtime) {
      super();
      
      this.setRuntimeContext(runtime);
      
      // The two runtime descriptors go in through addPlugin, so they skip validatePluginDescriptor
      // and the prerequisite checks that add applies.
      this.addPlugin(new RuntimeDescriptor(runtime, this.getClass().getClassLoader()));
      this.addPlugin(new RuntimeCoreDescriptor(runtime, this.getClass().getClassLoader()));
   }

   public void add(IPluginDescriptor plugin) throws InvalidPluginDescriptorException {
      this.validatePluginDescriptor(plugin);
      
      // A plugin that cannot be registered yet is queued and nothing is retried, since the
      // registry has not changed.
      if (this.containsAllPrerequisites(plugin) && this.containsAllRequiredExtensionPoints(plugin))
         this.addPlugin(plugin);
      else {
         this.pendingPlugins.add(plugin);
         return;
      }
      
      // Only after a real registration can a pending plugin's prerequisites or extension points
      // newly be present, so that is when the queue is retried.
      this.resolvePendingPlugins();
   }
   
   public void add(IPluginRegistry registry) throws InvalidPluginDescriptorException {
      IPluginDescriptor[] plugins = registry.getPluginDescriptors();
      for (int index = 0; index < plugins.length; ++index)
         this.add(plugins[index]);
   }
   
   /**
    * Registers without checks. A plugin with the same id and version as a stored one replaces it,
    * and the old one's extensions are unlinked first so both are not linked at once.
    */
   private void addPlugin(IPluginDescriptor plugin) {
      SortedMap pluginsByVersion = this.getPluginsByVersion(plugin.getUniqueIdentifier());
      IPluginDescriptor duplicate = this.findDuplicate(pluginsByVersion.values(), plugin);
      if (duplicate != null) {
         // remove (replace) duplicate plugin
         this.unlinkExtensions(duplicate);
         pluginsByVersion.remove(duplicate.getVersion());
      }

      this.resolveExtensionPointLinks(plugin);
      
      pluginsByVersion.put(plugin.getVersion(), plugin);
   }
   
   private boolean containsAllPrerequisites(IPluginDescriptor plugin) {
      IPluginPrerequisite[] prereqs = plugin.getPluginPrerequisites();
      for (int index = 0; index < prereqs.length; ++index) {
         if (!this.containsPrerequisite(prereqs[index]))
            return false;
      }
      
      return true;
   }
   
   private boolean containsAllRequiredExtensionPoints(IPluginDescriptor plugin) {
      IExtension[] extensions = plugin.getExtensions();
      for (int index = 0; index < extensions.length; ++index) {
         // An extension to one of the plugin's own points needs no other plugin; any other
         // extension needs its point declared by the highest registered version of the owning
         // plugin, found through getExtensionPoint.
         if (!this.isExtensionToSelf(extensions[index].getExtensionPointUniqueIdentifier(), plugin) &&
             !this.containsExtensionPoint(extensions[index].getExtensionPointUniqueIdentifier()))
            return false;
      }
      
      return true;
   }
   
   private boolean containsExtensionPoint(String extensionPointUniqueId) {
      return this.getExtensionPoint(extensionPointUniqueId) != null;
   }
   
   private boolean containsPrerequisite(IPluginPrerequisite prereq) {
      // The prerequisite is met if any registered version of the required id passes the Version
      // test for its condition; with no version registered the loop does not run and the result is
      // false.
      IPluginDescriptor[] plugins = this.getPluginDescriptors(prereq.getUniqueIdentifier());
      for (int index = 0; index < plugins.length; ++index) {
         if (prereq.isMatchedAsGreaterOrEqual() && plugins[index].getVersion().isGreaterOrEqualTo(prereq.getVersion()))
            return true;

         if (prereq.isMatchedAsCompatible() && plugins[index].getVersion().isCompatibleWith(prereq.getVersion()))
            return true;

         if (prereq.isMatchedAsEquivalent() && plugins[index].getVersion().isEquivalentTo(prereq.getVersion()))
            return true;

         if (prereq.isMatchedAsPerfect() && plugins[index].getVersion().isPerfect(prereq.getVersion()))
            return true;
      }
      
      return false;
   }
   
   /**
    * Scans the stored descriptors and returns the first whose version equals the new one, or null.
    */
   private IPluginDescriptor findDuplicate(Collection plugins, IPluginDescriptor plugin) {
      IPluginDescriptor p = null;
      Iterator iterator = plugins.iterator();
      while (iterator.hasNext()) {
         p = (IPluginDescriptor)iterator.next();
         if (p.getVersion().equals(plugin.getVersion()))
            return p;
      }

      return null;
   }

   public IConfigurationElement[] getConfigurationElementsFor(String extensionPointId) {
      List configurationElements = new LinkedList();
      List extensions = (List)this.extensionPointLinks.get(extensionPointId);
      if (extensions == null)
         return new IConfigurationElement[0];
      
      Iterator iterator = extensions.iterator();
      while (iterator.hasNext()) {
         IExtension extension = (IExtension)iterator.next();
         IConfigurationElement[] cfgElmnts = extension.getConfigurationElements();
         // Elements are appended extension by extension in link order; an id with no links gives
         // an empty array.
         for (int index = 0; index < cfgElmnts.length; ++index)
            configurationElements.add(cfgElmnts[index]);
      }
      
      return (IConfigurationElement[])configurationElements.toArray(new IConfigurationElement[configurationElements.size()]);
   }
   
   public IConfigurationElement[] getConfigurationElementsFor(String pluginId, String extensionPointName) {
      // Joins the parts with a dot, so plugin "a.b" and point "views" give the id "a.b.views".
      return this.getConfigurationElementsFor(new StringBuffer().append(pluginId).append(".").append(extensionPointName).toString());
   }

   public IConfigurationElement[] getConfigurationElementsFor(String pluginId, String extensionPointName, String extensionId) {
      IExtension extension = this.getExtension(pluginId, extensionPointName, extensionId);
      if (extension == null)
         return new IConfigurationElement[0];
      
      return extension.getConfigurationElements();
   }
   
   public IExtension getExtension(String extensionPointId, String extensionId) {
      // Unlike getExtensions, this first requires the point to be declared by the highest
      // registered version of its owning plugin. It then returns the first linked extension whose
      // simple identifier equals extensionId.
      if (!this.containsExtensionPoint(extensionPointId))
         return null;
      
      List extensions = (List)this.extensionPointLinks.get(extensionPointId);
      if (extensions == null)
         return null;
      
      Iterator iterator = extensions.iterator();
      while (iterator.hasNext()) {
         IExtension extension = (IExtension)iterator.next();
         if (extension.getSimpleIdentifier().equals(extensionId))
            return extension;
      }
      
      return null;
   }

   public IExtension getExtension(String pluginId, String extensionPointId, String extensionId) {
      return this.getExtension(new StringBuffer().append(pluginId).append(".").append(extensionPointId).toString(), extensionId);
   }

   public IExtensionPoint getExtensionPoint(String extensionPointUniqueId) {
      // Splits at the last dot, so "a.b.views" names point "views" of plugin "a.b"; an id with no
      // dot gives null.
      int lastdot = extensionPointUniqueId.lastIndexOf('.');
      if (lastdot == -1)
         return null;
      
      return this.getExtensionPoint(extensionPointUniqueId.substring(0, lastdot), extensionPointUniqueId.substring(lastdot+1));
   }
   
   public IExtensionPoint getExtensionPoint(String pluginId, String extensionPointId) {
      // Only the highest registered version of the plugin is consulted.
      IPluginDescriptor descriptor = this.getPluginDescriptor(pluginId);
      if (descriptor == null)
         return null;
      
      return descriptor.getExtensionPoint(extensionPointId);
   }

   public IExtensionPoint[] getExtensionPoints() {
      List result = new ArrayList();
      // Walks every version of every plugin, not only the highest, so a point declared by several
      // versions appears once per version.
      Iterator iterator = this.pluginMap.values().iterator();
      while (iterator.hasNext()) {
         Collection plugins = ((Map)iterator.next()).values();
         Iterator pluginIterator = plugins.iterator();
         while (pluginIterator.hasNext()) {
            IExtensionPoint[] pointList = ((IPluginDescriptor)pluginIterator.next()).getExtensionPoints();
            // A null point array is skipped.
            if (pointList == null)
               continue;
            
            for (int pointIndex = 0; pointIndex < pointList.length; ++pointIndex)
               result.add(pointList[pointIndex]);
         }
      }
      
      return (IExtensionPoint[])result.toArray(new IExtensionPoint[result.size()]);
   }
   
   public IExtension[] getExtensions(String extensionPointUniqueId) {
      List extensions = (List)this.extensionPointLinks.get(extensionPointUniqueId);
      if (extensions == null)
         return new IExtension[0];
      
      return (IExtension[])extensions.toArray(new IExtension[extensions.size()]);
   }
   
   public IExtension[] getExtensions(String pluginId, String extensionPointId) {
      return this.getExtensions(new StringBuffer().append(pluginId).append(".").append(extensionPointId).toString());
   }

   public IPluginPrerequisite[] getMissingPrerequisites(IPluginDescriptor plugin) {
      // Uses the same test as containsAllPrerequisites, but collects every unmet prerequisite
      // instead of stopping at the first.
      List missingPrereqs = new LinkedList();

      IPluginPrerequisite[] prereqs = plugin.getPluginPrerequisites();
      for (int index = 0; index < prereqs.length; ++index) {
         if (!this.containsPrerequisite(prereqs[index]))
            missingPrereqs.add(prereqs[index]);
      }
      
      return (IPluginPrerequisite[])missingPrereqs.toArray(new IPluginPrerequisite[missingPrereqs.size()]);
   }
   
   public IPluginDescriptor getPluginDescriptor(String pluginId) {
      SortedMap pluginsByVersion = this.getPluginsByVersion(pluginId);
      if (pluginsByVersion == null)
         return null;
      
      // An unknown id reaches here as an empty map created by getPluginsByVersion and gives null.
      if (pluginsByVersion.isEmpty())
         return null;
      
      return (IPluginDescriptor)pluginsByVersion.get(pluginsByVersion.lastKey());
   }
   
   public IPluginDescriptor getPluginDescriptor(String pluginId, Version version) {
      SortedMap pluginsByVersion = this.getPluginsByVersion(pluginId);
      
      // Exact lookup by version key under VersionComparator; null when that version is absent.
      return (IPluginDescriptor)pluginsByVersion.get(version);
   }

   public IPluginDescriptor getPluginDescriptor(String pluginId, Version version, VersionMatchCondition matchCondition) {
      SortedMap plugins = this.getPluginsByVersion(pluginId);
      if (plugins.isEmpty())
         return null;

      // Only the highest version is considered: it is returned if it is greater than or equal to
      // the request, otherwise the result is null.
      if (matchCondition.equals(VersionMatchCondition.GREATER_OR_EQUAL))
         return ((Version)plugins.lastKey()).isGreaterOrEqualTo(version) ? (IPluginDescriptor)plugins.get(plugins.lastKey()) : null;
      
      if (matchCondition.equals(VersionMatchCondition.PERFECT))
         return (IPluginDescriptor)plugins.get(version);
      
      // COMPATIBLE and EQUIVALENT go through a bounded, filtered range, and the highest matching
      // version wins.
      SortedMap matchingVersions = this.getPluginsByMatchingVersion(plugins, version, matchCondition);
      if (matchingVersions == null || matchingVersions.isEmpty())
         return null;
      
      return (IPluginDescriptor)matchingVersions.get(matchingVersions.lastKey());
   }

   private SortedMap getPluginsByMatchingVersion(SortedMap plugins, Version v, VersionMatchCondition matchCondition) {
      // Upper bounds keep the lower components. For 2.3.1 with qualifier q, compatible searches
      // [2.3.1.q, 3.3.1.q) and equivalent searches [2.3.1.q, 2.4.1.q), keeping only versions that
      // satisfy isCompatibleWith or isEquivalentTo; perfect matches [2.3.1.q, 2.3.2.q).
      if (matchCondition.equals(VersionMatchCondition.COMPATIBLE)) {
         Version highestCompatibleVersionExclusive = 
            new Version(v.getMajorComponent()+1, v.getMinorComponent(), v.getServiceComponent(), v.getQualifierComponent());
         return this.filterMatching(plugins.subMap(v, highestCompatibleVersionExclusive), v, matchCondition);
      } else if (matchCondition.equals(VersionMatchCondition.EQUIVALENT)) {
         Version highestEquivalentVersionExclusive = 
            new Version(v.getMajorComponent(), v.getMinorComponent()+1, v.getServiceComponent(), v.getQualifierComponent());
         return this.filterMatching(plugins.subMap(v, highestEquivalentVersionExclusive), v, matchCondition);
      } else if (matchCondition.equals(VersionMatchCondition.PERFECT)) {
         Version highestPerfectVersionExclusive = 
            new Version(v.getMajorComponent(), v.getMinorComponent(), v.getServiceComponent()+1, v.getQualifierComponent());
         return plugins.subMap(v, highestPerfectVersionExclusive);
      } else if (matchCondition.equals(VersionMatchCondition.GREATER_OR_EQUAL))
         return plugins.tailMap(v);
      
      return null;
   }
   
   private SortedMap filterMatching(SortedMap plugins, Version v, VersionMatchCondition matchCondition) {
      // The result is a new map with the same comparator, so the caller's lastKey still gives the
      // highest match; the submap view passed in is left unchanged.
      SortedMap result = new TreeMap(VERSION_COMPARATOR);
      Iterator iterator = plugins.entrySet().iterator();
      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Version candidate = (Version)entry.getKey();
         // The bounded range can hold versions that fail the condition, so each candidate is
         // tested again with the Version method for that condition.
         if (matchCondition.equals(VersionMatchCondition.COMPATIBLE) ? candidate.isCompatibleWith(v) : candidate.isEquivalentTo(v))
            result.put(candidate, entry.getValue());
      }
      return result;
   }
   
   public IPluginDescriptor[] getPluginDescriptors() {
      List result = new LinkedList();
      Iterator iterator = this.pluginMap.values().iterator();
      while (iterator.hasNext())
         result.addAll(((Map)iterator.next()).values());
      
      return (IPluginDescriptor[])result.toArray(new IPluginDescriptor[result.size()]);
   }
   
   public IPluginDescriptor[] getPluginDescriptors(String id) {
      // Reads pluginMap directly, so an unknown id gives an empty array without creating an entry;
      // values come in ascending version order.
      SortedMap plugins = (SortedMap)this.pluginMap.get(id);
      
      return plugins == null ? 
         new IPluginDescriptor[0] : 
         (IPluginDescriptor[])plugins.values().toArray(new IPluginDescriptor[plugins.size()]);
   }
   
   private SortedMap getPluginsByVersion(String id) {
      SortedMap plugins = (SortedMap)this.pluginMap.get(id);
      // Creates and stores an empty map for an unknown id, so callers get a non-null map; lookups
      // through this method leave such empty entries in pluginMap.
      if (plugins == null) {
         plugins = new TreeMap(VERSION_COMPARATOR);
         this.pluginMap.put(id, plugins);
      }
      return plugins;
   }

   public IExtension[] getUnresolvedExtensions(IPluginDescriptor plugin) {
      List extensionsToMissingExtensionPoints = new LinkedList();
      
      IExtension[] extensions = plugin.getExtensions();
      // Mirrors containsAllRequiredExtensionPoints, but lists every extension whose point is
      // missing.
      for (int index = 0; index < extensions.length; ++index) {
         if (!this.isExtensionToSelf(extensions[index].getExtensionPointUniqueIdentifier(), plugin) &&
             !this.containsExtensionPoint(extensions[index].getExtensionPointUniqueIdentifier()))
            extensionsToMissingExtensionPoints.add(extensions[index]);
      }
      
      return 
         (IExtension[])extensionsToMissingExtensionPoints.toArray(
            new IExtension[extensionsToMissingExtensionPoints.size()]);
   }

   public IPluginDescriptor[] getUnresolvedPluginDescriptors() {
      // The queue is retried first, so the answer reflects every plugin registered so far.
      this.resolvePendingPlugins();

      return (IPluginDescriptor[])this.pendingPlugins.toArray(new IPluginDescriptor[this.pendingPlugins.size()]);
   }
   
   private boolean isExtensionToSelf(String extensionPointUniqueId, IPluginDescriptor plugin) {
      // The part before the last dot must be the plugin's own id, and the part after it is compared
      // with the plugin's own points. With no dot, lastIndexOf gives -1, so the whole id is used.
      int lastdot = extensionPointUniqueId.lastIndexOf('.');
      if (lastdot != -1 && !extensionPointUniqueId.substring(0, lastdot).equals(plugin.getUniqueIdentifier()))
         return false;
      String extensionPointId = extensionPointUniqueId.substring(lastdot+1);
      return plugin.getExtensionPoint(extensionPointId) != null;
   }

   public boolean isResolved() {
      this.resolvePendingPlugins();
      return this.pendingPlugins.isEmpty();
   }

   public void removePlugin(String pluginId, String version) {
   }
   
   public void removePlugins(String pluginId) {
      // The extensions of every version are unlinked before the id is dropped; pending plugins and
      // registered plugins that require it are left as they are.
      IPluginDescriptor[] plugins = this.getPluginDescriptors(pluginId);
      for (int index = 0; index < plugins.length; ++index)
         this.unlinkExtensions(plugins[index]);
      this.pluginMap.remove(pluginId);
   }
   
   private void resolveExtensionPointLinks(IPluginDescriptor plugin) {
      IExtension[] extensions = plugin.getExtensions();
      for (int index = 0; index < extensions.length; ++index) {
         // Every extension is linked, including those to the plugin's own points; the list for a
         // point id is created on first use.
         List extensionLinks = (List)this.extensionPointLinks.get(extensions[index].getExtensionPointUniqueIdentifier());
         if (extensionLinks == null) {
            extensionLinks = new LinkedList();
            this.extensionPointLinks.put(extensions[index].getExtensionPointUniqueIdentifier(), extensionLinks);
         }
         
         // ?FIXME check for duplicate selected descriptors?
         
         extensionLinks.add(extensions[index]);
      }
   }
   
   private void unlinkExtensions(IPluginDescriptor plugin) {
      IExtension[] extensions = plugin.getExtensions();
      for (int index = 0; index < extensions.length; ++index) {
         List extensionLinks = (List)this.extensionPointLinks.get(extensions[index].getExtensionPointUniqueIdentifier());
         // Removal uses the extension's equals; an emptied list stays in the map, so getExtensions
         // then returns an empty array.
         if (extensionLinks != null)
            extensionLinks.remove(extensions[index]);
      }
   }
   
   private void resolvePendingPlugins() {
      // Ready plugins are collected before pendingPlugins is changed, because changing the list
      // during the iteration would break the iterator. Each ready plugin then goes through add,
      // whose own retry picks up plugins that depend on it, so chains resolve in one call.
      List resolved = new LinkedList();
      Iterator iterator = this.pendingPlugins.iterator();
      while (iterator.hasNext()) {
         IPluginDescriptor plugin = (IPluginDescriptor)iterator.next();
         
         if (this.containsAllPrerequisites(plugin) && this.containsAllRequiredExtensionPoints(plugin))
            resolved.add(plugin);
      }
      
      this.pendingPlugins.removeAll(resolved);

      iterator = resolved.iterator();
      while (iterator.hasNext()) {
         IPluginDescriptor plugin = (IPluginDescriptor)iterator.next();
         try {
            // A plugin rejected by validation here is dropped: it is no longer pending and is not
            // registered.
            this.add(plugin);
         } catch (InvalidPluginDescriptorException e) {
            // ?FIXME log error
         }
      }
   }
   
   private void setRuntimeContext(IRuntimeContext runtimeContext) { this.runtime = runtimeContext; }

   /**
    * Performs a minimum sanity check on the plugin descriptor.
    * 
    * @param plugin the descriptor to validate
    */
   private void validatePluginDescriptor(IPluginDescriptor plugin) throws InvalidPluginDescriptorException {
      // The reserved check comes first, so a runtime plugin is rejected even when its other fields
      // are valid.
      if (RuntimeUtilities.isRuntimePlugin(plugin))
         throw new InvalidPluginDescriptorException(new StringBuffer().append("plugin '").append(plugin.getUniqueIdentifier()).append("' is reserved").toString());
      
      if (plugin.getUniqueIdentifier() == null || plugin.getUniqueIdentifier().equals(""))
         throw new InvalidPluginDescriptorException("expected unique identifier in plugin descriptor");

      if (plugin.getLabel() == null || plugin.getLabel().equals(""))
         throw new InvalidPluginDescriptorException("expected displayable name in plugin descriptor");

      if (plugin.getVersion() == null)
         throw new InvalidPluginDescriptorException("expected valid version identifier in plugin descriptor");
   }
}
