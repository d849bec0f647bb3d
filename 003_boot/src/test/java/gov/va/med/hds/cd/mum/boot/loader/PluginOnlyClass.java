package gov.va.med.hds.cd.mum.boot.loader;

/** Test data: copied into a plug-in jar that the class-loader tests load from. */
public class PluginOnlyClass {
}
