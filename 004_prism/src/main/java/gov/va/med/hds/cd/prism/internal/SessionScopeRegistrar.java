package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.DesktopCloseVetoException;
import gov.va.med.hds.cd.prism.DesktopEvent;
import gov.va.med.hds.cd.prism.IDesktopListener;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.cd.workspace.IWorkspaceConstants;

/**
 * The SessionScopeRegistrar is responsible for managing a
 * scope for the life of the desktop session.
 * 
 */
public class SessionScopeRegistrar implements IDesktopListener, IWorkspaceConstants {

    private IWorkspace workspace;
    
    
    /**
     * Main Constructor
     * @param workspace The workspace
     */
    public SessionScopeRegistrar(IWorkspace workspace) {
        this.workspace = workspace;
    }


    public void desktopOpening(DesktopEvent e) {
        // The "session" scope lives from desktop opening until the desktop has closed.
        workspace.addScope("session");
    }


    /**
     * Nothing is removed here because closing can still be vetoed. Removal waits for
     * desktopClosed.
     */
    public void desktopClosing(DesktopEvent e) throws DesktopCloseVetoException {
        // No implementation needed
    }


    public void desktopClosed(DesktopEvent e) {
        workspace.removeScope("session");
    }

    



}
