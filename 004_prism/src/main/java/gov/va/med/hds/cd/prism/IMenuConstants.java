/*
 * An empty interface that declares no constants or methods.
 */
package gov.va.med.hds.cd.prism;

public interface IMenuConstants
{
}
