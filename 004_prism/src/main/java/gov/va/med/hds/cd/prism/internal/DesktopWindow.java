/*
 * Builds the main desktop frame: a horizontal split with a perspective selector on the left and,
 * on the right, a content panel holding a per-perspective menu bar above the perspective panel.
 * The constructor's order matters: the perspective model is filled and an active perspective
 * chosen first, then the action map is built, then the main panel is created, which also makes the
 * perspective panel the event source for perspective listeners, and only then are menu bars and
 * listeners attached. Menu bars are cached per perspective id and swapped in when a perspective is
 * activated. Each action delegate's events are wired into the workspace scope of every perspective
 * whose menu bar contains that action.
 */
package gov.va.med.hds.cd.prism.internal;

import gov.va.med.hds.cd.m.IMumpsFactory;
import gov.va.med.hds.cd.mum.boot.plaf.desktop.DesktopLookAndFeel;
import gov.va.med.hds.cd.prism.IDesktop;
import gov.va.med.hds.cd.prism.IDesktopWindow;
import gov.va.med.hds.cd.prism.PrismUtilities;
import gov.va.med.hds.cd.prism.action.IActionDescriptor;
import gov.va.med.hds.cd.prism.action.internal.ActionMapBuilder;
import gov.va.med.hds.cd.prism.action.internal.ActionProxyDelegateEvent;
import gov.va.med.hds.cd.prism.action.internal.IActionProxyDelegateListener;
import gov.va.med.hds.cd.prism.menu.internal.IMenuFactory;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveDescriptor;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveEventSource;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveReference;
import gov.va.med.hds.cd.prism.perspective.PerspectiveAdapter;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.prism.perspective.internal.ActivePerspectiveModel;
import gov.va.med.hds.cd.prism.perspective.internal.IActivePerspectiveModel;
import gov.va.med.hds.cd.prism.perspective.internal.IPerspectiveSelector;
import gov.va.med.hds.cd.prism.perspective.internal.PerspectivePanel;
import gov.va.med.hds.cd.prism.perspective.internal.PerspectiveSelector;
import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponentEventSource;
import gov.va.med.hds.cd.runtime.PluginNotFoundException;
import gov.va.med.hds.cd.runtime.PluginStartupException;
import gov.va.med.hds.cd.security.ISecurity;
import gov.va.med.hds.cd.security.IUserInfo;
import gov.va.med.hds.cd.workspace.EventRegistrar;
import gov.va.med.hds.cd.workspace.IMulticaster;
import gov.va.med.hds.cd.workspace.IWorkspace;
import gov.va.med.hds.cd.workspace.IWorkspaceScope;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;

/**
 * A desktop window is an operating system window containing the contents of 
 * the desktop.  An instance of this class manages the contents of the window 
 * that is displayed on the desktop.
 * 
 * @see IDesktopWindow
 */
public class DesktopWindow extends JFrame implements IDesktopWindow {
    private static final int PREFERRED_WIDTH = 800;
    private static final int PREFERRED_HEIGHT = 600;
    /**
     * Minimum selector width, so the split divider can be dragged until the selector is only this
     * wide.
     */
    private static final int SELECTOR_MIN_WIDTH = 21;
    private static final String ICON = "prismIcon.png";
    /**
     * Stored as the "HelpID" client property on the split pane by addHelpIds.
     */
    private static final String PRISM_INTRO_HELPID = "gov.va.med.hds.cd.prism.intro";
    /**
     * Set to the perspective panel; listener registration and getActivePerspective delegate to it,
     * so it must be set before addPerspectiveListener runs.
     */
    private IPerspectiveEventSource perspectiveEventSource;
    private IVisualComponentEventSource visualComponentEventSource;
    private IDesktop desktop;
    private IActivePerspectiveModel perspectiveModel;
    /**
     * Holds the current menu bar at NORTH; setJMenuBar dereferences it, so the main panel must
     * exist before any menu bar is set.
     */
    private JComponent contentPanel;
    private PerspectivePanel perspectivePanel;
    /**
     * Built once and passed to the menu factory for every menu bar it creates.
     */
    private ActionMap actions;
    private IMenuFactory menuFactory;
    /**
     * The bar shown inside the content panel, not the frame's root-pane menu bar.
     */
    private JMenuBar menuBar;
    /**
     * The field initializer runs before the constructor body, so the manager already exists when
     * the constructor registers it as a perspective listener.
     */
    private MenuBarManager menuBarManager = new MenuBarManager(this);

    public DesktopWindow(IDesktop desktop, IMenuFactory menuFactory) {
        // With a null id, setActivePerspective falls back to the first registered perspective, if
        // there is one.
        this(desktop, menuFactory, null);
    }

    public DesktopWindow(IDesktop desktop, IMenuFactory menuFactory, String perspectiveId) {
        this.desktop = desktop;
        this.menuFactory = menuFactory;
        // Must come first, because createActionMap and createMainPanel both read perspectiveModel.
        createPerspectiveModel(perspectiveId);
        createActionMap();
        // From here on, each perspectiveActivated event swaps in that perspective's cached menu
        // bar.
        perspectiveModel.addPerspectiveListener(menuBarManager);
        getContentPane().add(createMainPanel());
        IPerspectiveDescriptor activePerspective = perspectiveModel.getActivePerspective();
        // With no active perspective, the manager caches and builds the bar under the id "null".
        setJMenuBar(menuBarManager.getMenuBar(activePerspective == null ? null : activePerspective.getId()));
        setVisualComponentEventSource(new WindowVisualComponentEventSource(this));
        setPerspectiveEventSource(perspectivePanel);
        // Relies on the event source already being set by createContentPanel; a null source would
        // throw here.
        addPerspectiveListener(new CursorPerspectiveListener(this));
        setWindowProperties();
        // Shown last, after size, location, icon and title are set.
        setVisible(true);
    }
    
    private void createActionMap() {
        // Looks up the workspace plugin at once; if that fails, the registrar logs the error and
        // connects no events later.
        ActionEventRegistrar registrar = new ActionEventRegistrar(this);
        
        ActionMapBuilder builder = new ActionMapBuilder(desktop.getRuntime());
        // The registrar goes to the builder as the listener for created action delegates, so their
        // events can be wired into workspace scopes.
        actions = builder.buildActionMap(getDesktop().getActionRegistry(), registrar);
    }
    
    private void setWindowProperties() {
        // Set so that window's JFrame won't try to do anything on close.
        // Closes are coordinated by the window manager.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setIconImage(DesktopLookAndFeel.getDesktopIconImage());
        setTitleProperty();
        centerFrame();
    }
    
    /** 
     * Sets title of panel to indicate the current server and person
     */
    private void setTitleProperty() {
        // Produces, for example, "HealtheVet Desktop in use by: LAST,FIRST (server:port)"; each
        // part is left out when its lookup returns null.
        StringBuffer title = new StringBuffer();
        title.append("HealtheVet Desktop");
        String userDisplayName = getUserDisplayName();
        title.append((userDisplayName != null ? new StringBuffer().append(" in use by: ").append(userDisplayName).toString() : ""));
        String serverAndPort = getServerAndPort();
        title.append((serverAndPort != null ? new StringBuffer().append(" (").append(serverAndPort).append(")").toString() : ""));
        setTitle(title.toString());
    }
    
    /**
     * Any failure, such as a missing plugin or a null user info, gives null, so the title simply
     * omits the user part.
     */
    private String getUserDisplayName() {
        try {
            ISecurity securityPlugin = getSecurity();
            IUserInfo userInfo = securityPlugin.getUserInfo();
            return new StringBuffer().append(userInfo.getLastName()).append(",")
                    .append(userInfo.getFirstName()).toString();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Like getUserDisplayName, any exception gives null and the server part of the title is
     * dropped.
     */
    private String getServerAndPort() {
        try {
            IMumpsFactory m = getM();
            return new StringBuffer().append(m.getServerName()).append(":")
                    .append(Integer.toString(m.getServerPort())).toString();
        } catch (Exception e) {
            return null;
        }
    }
    
    private ISecurity getSecurity() throws PluginStartupException, PluginNotFoundException {
        return (ISecurity) desktop.getRuntime().getPluginInstance("gov.va.med.hds.cd.security");
    }
    
    private IMumpsFactory getM() throws PluginStartupException, PluginNotFoundException {
        return (IMumpsFactory) desktop.getRuntime().getPluginInstance("gov.va.med.hds.cd.m");
    }
    
    protected JSplitPane createMainPanel() {
        JPanel selectionPanel = createSelectionPanel();
        contentPanel = createContentPanel();

        // The selector goes on the left and the perspective content on the right.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selectionPanel, contentPanel);
        addHelpIds(split);
        return split;
    }
    
    private void addHelpIds(JComponent component) {
        component.putClientProperty("HelpID", PRISM_INTRO_HELPID);
    }

    protected JPanel createSelectionPanel() {
        JPanel selectionPanel = new JPanel();
        selectionPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        selectionPanel.setLayout(new BorderLayout());
        IPerspectiveSelector selector = createPerspectiveSelector();
        selector.setModel(perspectiveModel);
        selectionPanel.add((JComponent) selector, BorderLayout.CENTER);
        
        // Copies the computed minimum size and changes only its width, so the computed height is
        // kept.
        Dimension minSize = selectionPanel.getMinimumSize();
        minSize.width = SELECTOR_MIN_WIDTH;
        selectionPanel.setMinimumSize(minSize);
        
        return selectionPanel;
    }
    
    protected JPanel createContentPanel() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        // During construction menuBar is still null here; the constructor adds the bar afterwards
        // through setJMenuBar.
        if (menuBar != null) {
            contentPanel.add(menuBar, BorderLayout.NORTH);
        }
        
        // getPerspectives reads this panel, and it also becomes the perspective event source.
        perspectivePanel = new PerspectivePanel(this, perspectiveModel);
        contentPanel.add(perspectivePanel, BorderLayout.CENTER);
        setPerspectiveEventSource(perspectivePanel);
        return contentPanel;
    }

    /**
     * Loads all registered perspectives into the perspective model, and
     * makes the designated perspective active.
     */
    protected void createPerspectiveModel(String defaultPerspectiveId) {
        // Descriptors are added in registry order, so the first registered perspective is the
        // fallback.
        perspectiveModel = new ActivePerspectiveModel();
        IPerspectiveDescriptor[] perspectives = 
            desktop.getPerspectiveRegistry().getPerspectiveDescriptors();
        for (int i = 0; i < perspectives.length; i++) {
            perspectiveModel.add(perspectives[i]);
        }
        setActivePerspective(defaultPerspectiveId);
    }
    
    /**
     * Designates the perspective within the perspective model that
     * takes focus.  If no perspective is active afterwards, the first 
     * perspective is made active as long as there is at least one 
     * perspective in the perspective model.
     * 
     * @param activePerspectiveId id of the perspective to activate; if null
     * or empty, only the fallback to the first perspective applies.
     */
    public void setActivePerspective(String activePerspectiveId) {
        // A null or empty id skips the model call; an id the model doesn't activate is caught by
        // the null check that follows.
        if ((activePerspectiveId != null) &&
                (activePerspectiveId.length() != 0)) {
            perspectiveModel.setActivePerspective(activePerspectiveId);
        }
        
        if (perspectiveModel.getActivePerspective() == null) {
            setFirstPerspectiveActive();
        }
        
    }
    
    /**
     * Returns without change when the model is empty; otherwise it activates the first descriptor
     * in model order.
     */
    private void setFirstPerspectiveActive() {
        if (perspectiveModel.size() == 0) {
            return;
        }
        IPerspectiveDescriptor[] descriptors = perspectiveModel.getDescriptors();
        if (descriptors.length == 0) {
            return;
        }
        perspectiveModel.setActivePerspective(descriptors[0]);
    }
    
    protected IPerspectiveSelector createPerspectiveSelector() {
        return new PerspectiveSelector();
    }
    
    private void centerFrame() {
        Dimension d = new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
        setSize(d);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, on a 1920x1080 screen the 800x600 frame is placed at x = 960 - 400 = 560
        // and y = 540 - 300 = 240.
        setLocation((screenSize.width / 2) - (d.width / 2), (screenSize.height / 2)
        - (d.height / 2));
    }

    public IDesktop getDesktop() {
        return desktop;
    }
    
    public JFrame getFrame() {
        return this;
    }

    public ActionMap getActionMap() {
        return actions;
    }
    
    public IVisualComponentEventSource getVisualComponentEventSource() {
        return visualComponentEventSource;
    }
    
    public IPerspectiveReference getActivePerspective() {
        // Delegates to the perspective panel, so the result is whatever that panel reports as
        // active.
        return getPerspectiveEventSource().getActivePerspective();
    }

    public void addPerspectiveListener(IPerspectiveListener l) {
        getPerspectiveEventSource().addPerspectiveListener(l);
    }
    
    public void removePerspectiveListener(IPerspectiveListener l) {
        getPerspectiveEventSource().removePerspectiveListener(l);
    }

    public IPerspectiveReference[] getPerspectives() {
        return perspectivePanel.getPerspectives();
    }

    public JMenuBar getJMenuBar() {
        // Returns the bar held in the content panel, since setJMenuBar is overridden not to use
        // the root pane.
        return menuBar;
    }

    public void setJMenuBar(JMenuBar menubar) {
        // Removes the old bar only while it is still a child of the content panel, so a bar moved
        // elsewhere is left alone.
        if ((menuBar != null) && (menuBar.getParent() == contentPanel)) {
            contentPanel.remove(menuBar);
        }
        // The bar is placed at the top of the right-hand content panel, above the perspective
        // area, rather than across the whole frame.
        menuBar = menubar;
        if (menuBar != null) {
            contentPanel.add(menuBar, BorderLayout.NORTH);
        }
        // The component tree may change after the frame is visible, so layout and painting are
        // refreshed.
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private IPerspectiveEventSource getPerspectiveEventSource() {
        return perspectiveEventSource;
    }

    private void setPerspectiveEventSource(IPerspectiveEventSource source) {
        this.perspectiveEventSource = source;
    }

    private void setVisualComponentEventSource(
        IVisualComponentEventSource visualComponentEventSource) {
        this.visualComponentEventSource = visualComponentEventSource;
    }
    
    /**
     * Caches one menu bar per perspective id, created on first request from the window's menu
     * factory with its action map, and installs it when that perspective is activated.
     */
    private static class MenuBarManager extends PerspectiveAdapter {
        private Map menuBars;
        private JMenuBar currentMenuBar;
        private final DesktopWindow desktopWindow;

        private MenuBarManager(DesktopWindow desktopWindow) {
            this.desktopWindow = desktopWindow;
            menuBars = new HashMap();
        }
        
        public void perspectiveActivated(PerspectiveEvent e) {
            JMenuBar menuBar = getMenuBar(e.getPerspective()
                .getDescriptor().getId());
            // Re-applies the current look and feel to a possibly cached bar before it is shown.
            menuBar.updateUI();
            desktopWindow.setJMenuBar(menuBar);
        }

        public JMenuBar getMenuBar(String perspectiveId) {
            if (perspectiveId == null) {
                // A null id becomes the string "null", which serves both as the cache key and as
                // the id passed to the factory.
                perspectiveId = "null";
            }
            JMenuBar menuBar = (JMenuBar) menuBars.get(perspectiveId);
            if (menuBar == null) {
                // Built only on the first request, so each perspective id gets one bar that is
                // reused after that.
                menuBar = createMenuBar(perspectiveId);
                menuBars.put(perspectiveId, menuBar);
            }
            return menuBar;
        }
        
        private JMenuBar createMenuBar(String perspectiveId) {
            return desktopWindow.menuFactory.createMenuBar(perspectiveId, desktopWindow.getActionMap());
        }
    }
    
    /**
     * Registers events fired by actions in the action map, and propagates
     * to other visual components (by way of a workspace) when action events
     * fire.
     */
    private static class ActionEventRegistrar extends EventRegistrar 
            implements IActionProxyDelegateListener {
        /**
         * Stays null when the workspace lookup fails, and then connect returns without wiring
         * anything.
         */
        private IWorkspace workspace;
        private final DesktopWindow desktopWindow;
        
        public ActionEventRegistrar(DesktopWindow desktopWindow) {
            this.desktopWindow = desktopWindow;
            try {
                workspace = (IWorkspace) desktopWindow.getDesktop().getRuntime().getPluginInstance("gov.va.med.hds.cd.workspace");
            } catch (Exception e) {
                desktopWindow.getDesktop().getRuntime().getLogger(getClass()).error("unable to get workspace reference", e);
            }            
        }
        
        public void delegateCreated(ActionProxyDelegateEvent e) {
            IActionDescriptor d = e.getProxy().getDescriptor();
            // Each new delegate action is wired into the scopes of the perspectives that show it.
            connect(d, e.getDelegateAction());
        }
        
        private void connect(IActionDescriptor d, Action action) {
            if (workspace == null) {
                return;
            }
            // Only perspectives whose menu bar contains this action id are considered.
            IPerspectiveDescriptor[] perspectives = getPerspectivesFor(d);
            for (int i = 0; i < perspectives.length; i++) {
                String scopeId = PrismUtilities.getPerspectiveScopeId(desktopWindow, perspectives[i]);
                IWorkspaceScope perspectiveScope = workspace.getScope(scopeId);
                // A scope is created the first time an action for that perspective is connected,
                // and then fetched again.
                if (perspectiveScope == null) {
                    workspace.addScope(scopeId);
                    perspectiveScope = workspace.getScope(scopeId);
                }
                IMulticaster caster = perspectiveScope.getMulticaster();
                try {
                    // A failure for one perspective is logged, and the loop moves on to the next
                    // perspective.
                    connectSources(caster, action, d.getSourceOfEventDescriptors());
                    connectListeners(caster, action, d.getListenerOfEventDescriptors());
                } catch (Exception ex) {
                    desktopWindow.getDesktop().getRuntime().getLogger(getClass()).error("unable to connect events for action "
                            + d, ex);
                }
            }
        }
        
        private IPerspectiveDescriptor[] getPerspectivesFor(IActionDescriptor action) {
            List perspectives = new LinkedList();
            // Reads the perspective model, which is why the model must be built before the action
            // map. With three perspectives and the action in two of their menu bars, the result
            // has length 2, in model order.
            IPerspectiveDescriptor[] persps = desktopWindow.perspectiveModel.getDescriptors();
            for (int i = 0; i < persps.length; i++) {
                String actionId = action.getId();
                String perspectiveId = persps[i].getId();
                boolean menuContains = desktopWindow.menuFactory.menuBarContains(perspectiveId, actionId);
                if (menuContains) {
                    perspectives.add(persps[i]);
                }
            }
            
            return (IPerspectiveDescriptor[]) perspectives.toArray(new IPerspectiveDescriptor[perspectives.size()]);
        }
    }
    
    /**
     * Shows the wait cursor while a perspective is opening and restores the default cursor once it
     * has opened.
     */
    private static class CursorPerspectiveListener extends PerspectiveAdapter {
        private final DesktopWindow desktopWindow;

        private CursorPerspectiveListener(DesktopWindow desktopWindow) {
            this.desktopWindow = desktopWindow;
        }
        
        public void perspectiveOpened(PerspectiveEvent e) {
            JRootPane rootPane = desktopWindow.getRootPane();
            // The root pane may be null, so the cursor change is skipped in that case.
            if (rootPane != null) {
                rootPane.setCursor(Cursor.getDefaultCursor());
            }            
        }

        public void perspectiveOpening(PerspectiveEvent e) {
            JRootPane rootPane = desktopWindow.getRootPane();
            if (rootPane != null) {
                rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }            
        }
    }
}
