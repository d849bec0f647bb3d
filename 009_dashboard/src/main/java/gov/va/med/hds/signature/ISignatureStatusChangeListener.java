/*
 * Callback told when a signable item's signature status changes.
 */
package gov.va.med.hds.signature;

import java.util.EventListener;

public interface ISignatureStatusChangeListener extends EventListener {

    void signatureStatusChanged(SignatureStatusChangeEvent e);
}
