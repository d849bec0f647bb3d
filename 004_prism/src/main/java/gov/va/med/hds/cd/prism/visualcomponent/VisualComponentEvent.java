/*
 * Carries the object that fired the event and the visual component reference it concerns.
 */
package gov.va.med.hds.cd.prism.visualcomponent;

import java.util.EventObject;

public class VisualComponentEvent extends EventObject
{
	private final IVisualComponentReference component;

	public VisualComponentEvent (Object source, IVisualComponentReference component)
	{
		super(source);
		this.component = component;
	}

	public IVisualComponentReference getVisualComponent ()
	{
		return component;
	}
}
