/*
 * An empty interface that declares no constants or methods.
 */
package gov.va.med.hds.cd.prism.action;

public interface IActionConstants
{
}
