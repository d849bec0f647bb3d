/*
 * Wires each visual component of a perspective into workspace event multicasters when the
 * perspective opens, and unwires it when the perspective is closing. For each component, the
 * source and listener descriptors each name an event class and a scope. The event class is loaded
 * through the component's own class loader, and the component is added to, or removed from, the
 * multicaster of the matching workspace scope. Failures are handled per descriptor: each is logged
 * and the loop moves on, so one bad descriptor does not stop the remaining connections.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.perspective.PerspectiveAdapter;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentReference;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.runtime.logging.ILoggingCapable;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.cd.workspace.IWorkspaceScope;
import gov.va.med.hds.cd.workspace.ListenerOfEventDescriptor;
import gov.va.med.hds.cd.workspace.SourceOfEventDescriptor;

import java.text.MessageFormat;

/**
 * Connects Visual components in a perspective as event sources and listeners.
 */
public class VisualComponentEventRegistrar extends PerspectiveAdapter implements IPerspectiveListener {

  /**
   * Obtained from the logging capability with this class as its category; used only to report
   * connection failures.
   */
  private ILogger log;
  /**
   * Resolves scope ids to workspace scopes, whose multicasters hold the source and listener
   * connections.
   */
  private IWorkspace workspace;

  /**
   * Constructor
   * @param logging for creating logger
   * @param workspace for scoped listener/source connections
   */
  public VisualComponentEventRegistrar(ILoggingCapable logging, IWorkspace workspace) {
    log = logging.getLogger(getClass());
    this.workspace = workspace;
  }

  /**
   * Undoes perspectiveOpened for every component in the same order, sources then listeners. It
   * resolves scopes the same way, so each removal targets the scope the matching add used.
   */
  public void perspectiveClosing(PerspectiveEvent e) {
    IPerspectiveReference p = e.getPerspective();
    IVisualComponentReference[] components = p.getVisualComponents();

    for (int i = 0; i < components.length; i++) {
      disconnectSources(components[i], e);
      disconnectListeners(components[i], e);
    }
  }
  public void perspectiveOpened(PerspectiveEvent e) {
    IPerspectiveReference p = e.getPerspective();
    IVisualComponentReference[] components = p.getVisualComponents();

    for (int i = 0; i < components.length; i++) {
      connectSources(components[i], e);
      connectListeners(components[i], e);
    }
  }
  /**
   * Registers the component object as a source of each event class its descriptor declares, in the
   * scope that descriptor names.
   */
  private void connectSources(IVisualComponentReference component, PerspectiveEvent e) {
    Object source = component.getVisualComponent();
    SourceOfEventDescriptor[] events = component.getDescriptor().getSourceOfEventDescriptors();
    for (int j = 0; j < events.length; j++) {
      IWorkspaceScope s = getScope(e, events[j].getScope());

      String eventClassName = events[j].getEventClassName();
      try {
        // Loading by name through the component's class loader resolves event classes visible to
        // that component; a missing class throws ClassNotFoundException, which is caught below and
        // logged.
        Class eventClass = source.getClass().getClassLoader().loadClass(eventClassName);

        // When getScope returned null for an unrecognised scope id, this call throws inside the
        // try, so an unknown scope is logged the same way as a load failure.
        s.getMulticaster().addSource(eventClass, source);
      }
      catch (Exception ex) {
        Object[] args = {component.getDescriptor(), eventClassName, events[j].getScope()};
        log.error(MessageFormat.format("unable to connect visual component ''{0}'' as source of ''{1}'' events in workspace scope ''{2}''", args), ex);
      }
    }
  }

  private void connectListeners(IVisualComponentReference component, PerspectiveEvent e) {
    Object listener = component.getVisualComponent();
    ListenerOfEventDescriptor[] events = component.getDescriptor().getListenerOfEventDescriptors();

    for (int j = 0; j < events.length; j++) {
      IWorkspaceScope s = getScope(e, events[j].getScope());

      String eventClassName = events[j].getEventClassName();
      try {
        Class eventClass = listener.getClass().getClassLoader().loadClass(eventClassName);

        s.getMulticaster().addListener(eventClass, listener);
      }
      catch (Exception ex) {
        // Unlike the other three methods, this message identifies the component by its
        // descriptor's name followed by its id in parentheses, rather than by the descriptor
        // object itself.
        Object[] args = {component.getDescriptor().getName() + "(" + component.getDescriptor().getId() + ")", eventClassName, events[j].getScope()};
        log.error(MessageFormat.format("unable to connect visual component ''{0}'' as listener of ''{1}'' events in workspace scope ''{2}''", args), ex);
      }
    }
  }

  private void disconnectListeners(IVisualComponentReference component, PerspectiveEvent e) {
    Object listener = component.getVisualComponent();
   ListenerOfEventDescriptor[] events = component.getDescriptor().getListenerOfEventDescriptors();

    for (int j = 0; j < events.length; j++) {
      IWorkspaceScope s = getScope(e, events[j].getScope());

      String eventClassName = events[j].getEventClassName();
      try {
        Class eventClass = listener.getClass().getClassLoader().loadClass(eventClassName);

        s.getMulticaster().removeListener(eventClass, listener);
      }
      catch (Exception ex) {
        Object[] args = {component.getDescriptor(), eventClassName, events[j].getScope()};
        log.error(MessageFormat.format("unable to disconnect visual component ''{0}'' as listener of ''{1}'' events in workspace scope ''{2}''", args), ex);
      }
    }
  }

  private void disconnectSources(IVisualComponentReference component, PerspectiveEvent e) {
    Object source = component.getVisualComponent();
    SourceOfEventDescriptor[] events = component.getDescriptor().getSourceOfEventDescriptors();
    for (int j = 0; j < events.length; j++) {
      IWorkspaceScope s = getScope(e, events[j].getScope());

      String eventClassName = events[j].getEventClassName();
      try {
        Class eventClass = source.getClass().getClassLoader().loadClass(eventClassName);

        s.getMulticaster().removeSource(eventClass, source);
      }
      catch (Exception ex) {
        Object[] args = {component.getDescriptor(), eventClassName, events[j].getScope()};
        log.error(MessageFormat.format("unable to disconnect visual component ''{0}'' as source of ''{1}'' events in workspace scope ''{2}''", args), ex);
      }
    }
  }

  /**
   * Get the event scope that a visual component event connection will be registered under.
   * @param e PerspectiveEvent
   * @param scope String
   * @return IWorkspaceScope
   */
  private IWorkspaceScope getScope(PerspectiveEvent e, String scope) {
    // A null scope defaults to the perspective scope, whose id PrismUtilities derives from the
    // event's window and the perspective descriptor, so each perspective in each window gets its
    // own scope.
    if (scope == null || "perspective".equals(scope)) {
      return workspace.getScope(PrismUtilities.getPerspectiveScopeId(e.getWindow(), e.getPerspective().getDescriptor()));
    }
    else if ("session".equals(scope)) {
      // The session scope has a fixed id, so every window and perspective resolves to the same
      // scope.
      return workspace.getScope("session");
    }
    else if ("patient".equals(scope)) {
      // The patient scope id depends only on the window, so all perspectives in one window share
      // it.
      return workspace.getScope(PrismUtilities.getPatientScopeId(e.getWindow()));
    }

    // scope id is invalid
    return null;
  }
}
