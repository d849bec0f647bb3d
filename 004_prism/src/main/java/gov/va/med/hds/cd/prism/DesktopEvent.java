/*
 * An event whose only content is its source, sent to desktop listeners.
 */
package gov.va.med.hds.cd.prism;

import java.util.EventObject;

public class DesktopEvent extends EventObject
{
	public DesktopEvent (Object source)
	{
		super(source);
	}
}
