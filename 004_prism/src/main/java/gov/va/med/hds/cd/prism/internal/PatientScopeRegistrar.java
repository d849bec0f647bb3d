/*
 * Keeps the workspace's scopes in step with desktop windows: a patient scope id is added when a
 * window opens and removed once it has closed. Both events derive the id from the event's window
 * through the same helper, so a window that is opened and then closed adds and removes the same
 * id.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.DesktopWindowAdapter;
import gov.va.med.hds.cd.prism.DesktopWindowEvent;
import gov.va.med.hds.cd.prism.IDesktopWindowListener;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.workspace.IWorkspace;

public class PatientScopeRegistrar extends DesktopWindowAdapter implements IDesktopWindowListener
{
    private IWorkspace workspace;

    // =========================================================================
    public PatientScopeRegistrar(IWorkspace workspace)
    {
        // Receives every scope change; it must be non-null before any window event arrives.
        this.workspace = workspace;
    }

    // -------------------------------------------------------------------------

    // *************************************************************************
    public void windowOpening(DesktopWindowEvent e)
    {
        // Added during opening, before the window has finished opening.
        workspace.addScope(getScopeId(e));
    }

    // -------------------------------------------------------------------------
    public void windowClosed(DesktopWindowEvent e)
    {
        // Removed only after the close completes.
        workspace.removeScope(getScopeId(e));
    }

    // *************************************************************************

    // -------------------------------------------------------------------------
    private String getScopeId(DesktopWindowEvent e)
    {
        // Shared by both handlers so adding and removing use the same key for a window.
        return PrismUtilities.getPatientScopeId(e.getWindow());
    }

}
