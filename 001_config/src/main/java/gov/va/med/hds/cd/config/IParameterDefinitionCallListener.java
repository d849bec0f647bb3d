/*
 * Receives the answer to parameterDefinitionQuery: either the definitions as a List or the
 * exception.
 */
package gov.va.med.hds.cd.config;

import java.util.EventListener;
import java.util.List;

public interface IParameterDefinitionCallListener extends EventListener {

	public void callSucceeded(List definitions);

	public void callFailed(ParameterDefinitionException e);
}
