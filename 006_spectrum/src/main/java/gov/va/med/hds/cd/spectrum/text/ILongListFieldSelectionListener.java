/*
 * Receives the item LongListField's lookup returns after its dialog is confirmed.
 */
package gov.va.med.hds.cd.spectrum.text;

import java.util.EventListener;

public interface ILongListFieldSelectionListener extends EventListener
{
    public void itemSelected(Object o);
}
