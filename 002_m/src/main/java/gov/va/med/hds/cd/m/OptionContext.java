/*
 * Finds the single optionContext element a plug-in descriptor declares and holds its name,
 * required server version and match rule. The constructor walks every extension of the
 * optionContext extension point and every element with that tag, refusing a second element or none
 * at all. It then reads the attributes and refuses a missing or empty name, an unreadable version
 * or a null match. The getters return what the constructor stored.
 */
package gov.va.med.hds.cd.m;

import gov.va.med.hds.cd.mum.Version;
import gov.va.med.hds.cd.mum.VersionFormatException;
import gov.va.med.hds.cd.runtime.IConfigurationElement;
import gov.va.med.hds.cd.runtime.IExtension;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.VersionMatchCondition;

/**
 * The option context a plug-in declares in its descriptor, as one extension of
 * "gov.va.med.hds.cd.m.optionContext" holding
 * <code>&lt;optionContext name="XHDXC DESKTOP" version="1.0" match="greaterOrEqual"/&gt;</code>
 * (match is optional: greaterOrEqual, compatible, equivalent or perfect).
 */
public class OptionContext implements IOptionContext {

	public static final String OPTION_CONTEXT_EXTENSION_POINT = "gov.va.med.hds.cd.m.optionContext";
	public static final String OPTION_CONTEXT_TAG = "optionContext";

	public OptionContext(IPluginDescriptor descriptor)
		throws OptionContextExtensionConfigurationException, NoOptionContextInPluginDescriptorException {
		this.descriptor = descriptor;
		IConfigurationElement element = null;
		IExtension[] extensions = descriptor.getExtensions();
		// Every extension is scanned, not just the first hit, so a second optionContext in another
		// extension is still caught.
		for (int i = 0; i < extensions.length; i++) {
			if (!OPTION_CONTEXT_EXTENSION_POINT.equals(extensions[i].getExtensionPointUniqueIdentifier())) {
				continue;
			}
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				if (!OPTION_CONTEXT_TAG.equals(elements[j].getName())) {
					continue;
				}
				if (element != null) {
					throw new OptionContextExtensionConfigurationException("The plugin "
						+ descriptor.getUniqueIdentifier() + " declares more than one " + OPTION_CONTEXT_TAG + ".");
				}
				element = elements[j];
			}
		}
		if (element == null) {
			throw new NoOptionContextInPluginDescriptorException("The plugin "
				+ descriptor.getUniqueIdentifier() + " declares no " + OPTION_CONTEXT_TAG + ".");
		}
		name = element.getAttribute("name");
		String match = element.getAttribute("match");
		// A missing match attribute defaults to GREATER_OR_EQUAL; a present one is resolved by
		// VersionMatchCondition.valueOf.
		versionMatch = match == null ? VersionMatchCondition.GREATER_OR_EQUAL : VersionMatchCondition.valueOf(match);
		try {
			version = new Version(element.getAttribute("version"));
		} catch (VersionFormatException e) {
			// An unreadable version becomes null, so the check below reports it with the same
			// message as a missing name.
			version = null;
		}
		if (name == null || name.length() == 0 || version == null || versionMatch == null) {
			throw new OptionContextExtensionConfigurationException("The " + OPTION_CONTEXT_TAG + " of the plugin "
				+ descriptor.getUniqueIdentifier() + " needs a name, a version and a known match.");
		}
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	public VersionMatchCondition getVersionMatch() {
		return versionMatch;
	}

	public IPluginDescriptor getPluginDescriptor() {
		return descriptor;
	}

	private final IPluginDescriptor descriptor;
	private final String name;
	/**
	 * Not final because it is assigned in both the try and the catch, which Java forbids for a
	 * final field.
	 */
	private Version version;
	private final VersionMatchCondition versionMatch;
}
