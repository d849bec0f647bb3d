/*
 * Keeps the workspace's scopes in step with perspectives: a scope is added when a perspective
 * opens and removed after it has closed. The scope id is built from both the window and the
 * perspective's descriptor, so the same perspective in two windows gives two distinct scopes.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.PerspectiveAdapter;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.workspace.IWorkspace;

public class PerspectiveScopeRegistrar extends PerspectiveAdapter implements IPerspectiveListener
{
    private IWorkspace workspace;

    // =========================================================================
    public PerspectiveScopeRegistrar(IWorkspace workspace)
    {
        // Receives every scope change; it must be non-null before any perspective event arrives.
        this.workspace = workspace;
    }

    // -------------------------------------------------------------------------

    // *************************************************************************
    public void perspectiveOpening(PerspectiveEvent e)
    {
        // Added during opening, before the perspective has finished opening.
        workspace.addScope(getScopeId(e));
    }

    // -------------------------------------------------------------------------
    public void perspectiveClosed(PerspectiveEvent e)
    {
        // Removed only after the close completes.
        workspace.removeScope(getScopeId(e));
    }

    // *************************************************************************

    // -------------------------------------------------------------------------
    private String getScopeId(PerspectiveEvent e)
    {
        // Combines the event's window and the perspective descriptor, so opening and closing the
        // same perspective in one window yield the same id.
        return PrismUtilities.getPerspectiveScopeId(e.getWindow(), e.getPerspective().getDescriptor());
    }
}
