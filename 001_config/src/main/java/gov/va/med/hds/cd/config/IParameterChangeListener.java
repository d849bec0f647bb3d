/*
 * Receives a ParameterChangeEvent after Configuration has stored a parameter's new value.
 */
package gov.va.med.hds.cd.config;

import java.util.EventListener;

public interface IParameterChangeListener extends EventListener {

	public void parameterChanged(ParameterChangeEvent pce);
}
