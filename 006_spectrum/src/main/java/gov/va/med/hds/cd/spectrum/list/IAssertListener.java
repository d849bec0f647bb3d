package gov.va.med.hds.cd.spectrum.list;

import java.util.EventListener;

/**
 * Told when rows of an AssertList are asserted.
 */
public interface IAssertListener extends EventListener {

  void valueChanged(AssertEvent e);
}
