package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.print.IPrintActionHandlerProvider;

import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 * Print preview action, enabled through the print action handler provider.
 */
public class PrintPreviewAction
    extends AbstractPrintAction
{
    public static final String DEFAULT_NAME = "Print Preview...";
    /**
     * Alt-V mnemonic, distinct from the P and U used by the other print actions.
     */
    private static final Integer DEFAULT_MNEMONIC_KEY = new Integer(KeyEvent.VK_V);


    /**
     * Creates a new <code>PrintPreviewAction</code>.
     */
    public PrintPreviewAction()
    {
        super();
        putValue(
            Action.NAME,
            DEFAULT_NAME);
        putValue(
            Action.MNEMONIC_KEY,
            DEFAULT_MNEMONIC_KEY);
    }

    /**
     * Stops listening to the provider for print preview enabling changes.
     */
    protected void removeActionEnablingListener(IPrintActionHandlerProvider php)
    {
        // Must use the print preview listener list, matching addActionEnablingListener, so removal
        // detaches exactly what was attached.
        php.removePrintPreviewActionEnablingListener(this);
    }

    /**
     * Listens to the provider for print preview enabling changes.
     */
    protected void addActionEnablingListener(IPrintActionHandlerProvider php)
    {
        // Registers this action on the provider's print preview channel only.
        php.addPrintPreviewActionEnablingListener(this);
    }
    
}
