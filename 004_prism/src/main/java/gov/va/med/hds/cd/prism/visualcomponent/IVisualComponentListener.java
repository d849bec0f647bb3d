/*
 * Receives a VisualComponentEvent when a visual component is opened, closed, activated or
 * deactivated.
 */
package gov.va.med.hds.cd.prism.visualcomponent;

import java.util.EventListener;

public interface IVisualComponentListener extends EventListener
{
	public void componentOpened (VisualComponentEvent e);

	public void componentClosed (VisualComponentEvent e);

	public void componentActivated (VisualComponentEvent e);

	public void componentDeactivated (VisualComponentEvent e);
}
