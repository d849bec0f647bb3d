package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.print.IPrintActionHandlerProvider;

import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 * Print action, enabled through the print action handler provider.
 */
public class PrintAction
    extends AbstractPrintAction
{
    public static final String DEFAULT_NAME = "Print...";
    /**
     * Alt-P mnemonic, distinct from the U and V used by the other print actions.
     */
    private static final Integer DEFAULT_MNEMONIC_KEY = new Integer(KeyEvent.VK_P);


    /**
     * Creates a new <code>PrintAction</code>.
     */
    public PrintAction()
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
     * Stops listening to the provider for print enabling changes.
     */
    protected void removeActionEnablingListener(IPrintActionHandlerProvider php)
    {
        // Must use the print listener list, matching addActionEnablingListener, so removal
        // detaches exactly what was attached.
        php.removePrintActionEnablingListener(this);
    }

    /**
     * Listens to the provider for print enabling changes.
     */
    protected void addActionEnablingListener(IPrintActionHandlerProvider php)
    {
        // Registers this action on the provider's print channel only.
        php.addPrintActionEnablingListener(this);
    }
    
}
