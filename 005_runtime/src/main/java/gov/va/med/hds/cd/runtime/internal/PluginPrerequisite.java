/*
 * Holds one plugin's requirement on another plugin: the required id, a version, and the condition
 * that a registered version must meet against that version. When no condition is given,
 * GREATER_OR_EQUAL is used. Each isMatchedAs method reports whether the stored condition is one
 * specific condition, so a registry can test the conditions in turn.
 */
package gov.va.med.hds.cd.runtime.internal;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.runtime.IPluginPrerequisite;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

public class PluginPrerequisite implements IPluginPrerequisite {
   public static final VersionMatchCondition DEFAULT_MATCH_CONDITION = VersionMatchCondition.GREATER_OR_EQUAL;
   
   private String id;
   private Version version;
   private VersionMatchCondition matchCondition;
   
   public PluginPrerequisite(String prereqId, Version prereqVersion) {
      // Delegates to the full constructor so that the default condition is set in one place.
      this(prereqId, prereqVersion, DEFAULT_MATCH_CONDITION);
   }
   
   public PluginPrerequisite(String prereqId, Version prereqVersion, VersionMatchCondition matchCondition) {
      super();
      this.id = prereqId;
      this.version = prereqVersion;
      this.matchCondition = matchCondition;
   }

   public String getUniqueIdentifier() { return id; }
   
   public Version getVersion() { return version; }

   public boolean isMatchedAsGreaterOrEqual() {
      // The constant is the receiver of equals, so a null condition yields false rather than
      // throwing.
      return VersionMatchCondition.GREATER_OR_EQUAL.equals(this.matchCondition);
   }

   public boolean isMatchedAsCompatible() {
      return VersionMatchCondition.COMPATIBLE.equals(this.matchCondition);
   }

   public boolean isMatchedAsEquivalent() {
      return VersionMatchCondition.EQUIVALENT.equals(this.matchCondition);
   }

   public boolean isMatchedAsPerfect() {
      return VersionMatchCondition.PERFECT.equals(this.matchCondition);
   }
}
