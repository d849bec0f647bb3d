package gov.va.med.hds.cd.m.internal;

import gov.va.med.hds.cd.m.IMumps;
import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.runtime.test.TestRuntime;
import gov.va.med.hds.cd.security.ISecurity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import mserver.MServer;

/**
 * Starts a runtime with the m, security and ccow plug-ins of dist/plugins and the given
 * mumpsConnection settings, on a fresh M server stand-in.
 */
abstract class MumpsTestCase extends RuntimeTestCase {

	static final String TEST_LOGIN =
		"<driver connection=\"vistalink\" test=\"true\"/><server>localhost</server><port>9200</port>";

	MumpsTestCase(String name) {
		super(name);
	}

	static ISecurity start(TestRuntime runtime, String mumpsConnection) throws Exception {
		return start(runtime, mumpsConnection, "");
	}

	/** As above, with more plug-in descriptors for the registry. */
	static ISecurity start(TestRuntime runtime, String mumpsConnection, String plugins) throws Exception {
		MServer.reset();
		String[] ids = { "gov.va.med.hds.cd.m", "gov.va.med.hds.cd.security", "gov.va.med.hds.cd.ccow" };
		StringBuffer registry = new StringBuffer("<plugins>");
		for (int i = 0; i < ids.length; i++) {
			registry.append(new String(Files.readAllBytes(Paths.get("dist/plugins/" + ids[i] + "/manifest.xml")), "UTF-8")
				.replaceFirst("<\\?xml[^>]*\\?>", ""));
		}
		runtime.readPluginDescriptors(new ByteArrayInputStream(registry.append(plugins).append("</plugins>").toString().getBytes("UTF-8")));
		runtime.readSettings(new ByteArrayInputStream(
			("<settings><mumpsConnection>" + mumpsConnection + "</mumpsConnection></settings>").getBytes("UTF-8")));
		return (ISecurity) runtime.getPluginInstance("gov.va.med.hds.cd.security");
	}

	/** The IMumps of the m plug-in itself, which declares the key "USER DEMOS". */
	static IMumps mumps(TestRuntime runtime) throws Exception {
		return ((IMumpsFactory) runtime.getPluginInstance("gov.va.med.hds.cd.m"))
			.create(runtime.getPluginRegistry().getPluginDescriptor("gov.va.med.hds.cd.m"));
	}
}
