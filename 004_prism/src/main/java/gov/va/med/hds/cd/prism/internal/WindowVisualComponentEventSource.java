/*
 * Presents the perspectives of one window as a single source of visual component events. On
 * activation it fires deactivated for the previously active perspective's active component and
 * activated for the new one. On opening it attaches the registered listeners to the perspective
 * and fires opened for each component; on closing it detaches them and fires deactivated and then
 * closed. The inherited listener list holds the registered listeners, while openPerspectives and
 * currentActivePerspective record what perspective events have reported so far.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.perspective.IPerspectiveEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.perspective.PerspectiveAdapter;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentListener;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.prism.visualcomponent.internal.VisualComponentEventSourceSupport;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class WindowVisualComponentEventSource extends VisualComponentEventSourceSupport {

  private IPerspectiveEventSource perspectiveEventSource;
  private IPerspectiveReference currentActivePerspective;
  /**
   * Changed only by perspectiveOpened and perspectiveClosed, so perspectives already open when
   * this object is created are not in it.
   */
  private final List openPerspectives = new ArrayList();

  public WindowVisualComponentEventSource(IPerspectiveEventSource perspectiveEventSource) {
    this.perspectiveEventSource = perspectiveEventSource;
    this.perspectiveEventSource.addPerspectiveListener(new PerspectiveListener(this));
    // Read after the listener is registered, so the first later activation can fire deactivation
    // for the perspective that was active at construction.
    this.currentActivePerspective = perspectiveEventSource.getActivePerspective();
  }

  public IVisualComponentReference getActiveVisualComponent() {
    IPerspectiveReference p = perspectiveEventSource.getActivePerspective();

    return (p == null? null : p.getActiveVisualComponent());
  }

  public void addVisualComponentListener(IVisualComponentListener l) {
    super.addVisualComponentListener(l);
    // A listener added here is attached to the currently active perspective only; other
    // perspectives receive registered listeners through addListeners when they open.
    IPerspectiveReference p = perspectiveEventSource.getActivePerspective();

    if (p != null) {
      p.addVisualComponentListener(l);
    }
  }

  public void removeVisualComponentListener(IVisualComponentListener l) {
    IPerspectiveReference p = perspectiveEventSource.getActivePerspective();
    if (p != null) {
      p.removeVisualComponentListener(l);
    }
    // Also detaches from every tracked open perspective, since addListeners attached the listener
    // to each one when it opened.
    for (int i = 0; i < openPerspectives.size(); i++) {
      ((IPerspectiveReference)openPerspectives.get(i)).removeVisualComponentListener(l);
    }
    super.removeVisualComponentListener(l);
  }

  private void addListeners(IPerspectiveReference perspective) {
    EventListener[] listeners = listenerList.getListeners(IVisualComponentListener.class);
    for (int i = 0; i < listeners.length; i++) {
      perspective.addVisualComponentListener((IVisualComponentListener)listeners[i]);
    }
  }

  private void removeListeners(IPerspectiveReference perspective) {
    EventListener[] listeners = listenerList.getListeners(IVisualComponentListener.class);
    for (int i = 0; i < listeners.length; i++) {
      perspective.removeVisualComponentListener((IVisualComponentListener)listeners[i]);
    }
  }

  /**
   * Listener of perspective state events.
   */
  private static class PerspectiveListener extends PerspectiveAdapter {

    /**
     * Held explicitly because the nested class is static; through it the listener updates the
     * owner's private fields and fires its events.
     */
    private final WindowVisualComponentEventSource owner;

    private PerspectiveListener(WindowVisualComponentEventSource owner) {
      this.owner = owner;
    }

    public void perspectiveActivated(PerspectiveEvent e) {
      if (owner.currentActivePerspective != null) {
        owner.fireComponentDeactivated(owner.currentActivePerspective.getActiveVisualComponent());
      }
      owner.fireComponentActivated(e.getPerspective().getActiveVisualComponent());
      owner.currentActivePerspective = e.getPerspective();
    }

    public void perspectiveClosed(PerspectiveEvent e) {
      IPerspectiveReference p = e.getPerspective();
      owner.removeListeners(p);
      owner.openPerspectives.remove(p);
      // Cleared only when the closing perspective is the active one, so the next activation does
      // not fire deactivation for a closed perspective.
      if (owner.currentActivePerspective == p) {
        owner.currentActivePerspective = null;
      }
      // Deactivation fires before the closed event of every component.
      owner.fireComponentDeactivated(p.getActiveVisualComponent());
      IVisualComponentReference components[] = p.getVisualComponents();
      for (int i = 0; i < components.length; i++) {
        owner.fireComponentClosed(components[i]);
      }
    }

    public void perspectiveOpened(PerspectiveEvent e) {
      IPerspectiveReference p = e.getPerspective();
      owner.addListeners(p);
      owner.openPerspectives.add(p);
      IVisualComponentReference components[] = p.getVisualComponents();
      for (int i = 0; i < components.length; i++) {
        owner.fireComponentOpened(components[i]);
      }
    }
  }
}
