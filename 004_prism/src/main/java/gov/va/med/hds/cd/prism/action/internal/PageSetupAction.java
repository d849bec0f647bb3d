package gov.va.med.hds.cd.prism.action.internal;

import gov.va.med.hds.cd.print.IPrintActionHandlerProvider;

import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 * Page setup action, enabled through the print action handler provider.
 */
public class PageSetupAction
    extends AbstractPrintAction
{
    public static final String DEFAULT_NAME = "Page Setup...";
    /**
     * Alt-U mnemonic, distinct from the P and V used by the other print actions.
     */
    private static final Integer DEFAULT_MNEMONIC_KEY = new Integer(KeyEvent.VK_U);


    /**
     * Creates a new <code>PageSetupAction</code>.
     */
    public PageSetupAction()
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
     * Stops listening to the provider for page setup enabling changes.
     */
    protected void removeActionEnablingListener(IPrintActionHandlerProvider php)
    {
        // Must use the page setup listener list, matching addActionEnablingListener, so removal
        // detaches exactly what was attached.
        php.removePageSetupActionEnablingListener(this);
    }

    /**
     * Listens to the provider for page setup enabling changes.
     */
    protected void addActionEnablingListener(IPrintActionHandlerProvider php)
    {
        // Registers this action on the provider's page setup channel only.
        php.addPageSetupActionEnablingListener(this);
    }
    
}
