package gov.va.med.hds.cd.spectrum.longlist;

import java.util.EventListener;

/**
 * Told of the actions (ILongListEvent ids) of a long list component.
 */
public interface ILongListComponentListener extends EventListener {

  void actionPerformed(ILongListEvent e);
}
