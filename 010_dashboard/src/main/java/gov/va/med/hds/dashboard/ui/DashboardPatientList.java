/*
 * A JTable that shows dashboard patients through a wrapper model that adds collapsible columns,
 * with a patient list combo box as the header editor of column 0. The constructor takes the
 * runtime, logger, user and module ID from the plugin and registers for desktop and perspective
 * events, then jbInit builds the renderers and the editable header. Choosing an entry in the combo
 * queues a PatientListActionHandler on the event thread. The handler either refreshes the table
 * with that list or opens the list editor. Model and selection changes are re-sent later to
 * IDashTableListeners, and on desktop close the combo's lists are saved with the selected one
 * first.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.cd.prism.DesktopCloseVetoException;
import gov.va.med.hds.cd.prism.DesktopEvent;
import gov.va.med.hds.cd.prism.IDesktopListener;
import gov.va.med.hds.cd.prism.perspective.IPerspectiveListener;
import gov.va.med.hds.cd.prism.perspective.PerspectiveEvent;
import gov.va.med.hds.cd.runtime.IRuntimeContext;
import gov.va.med.hds.cd.runtime.logging.ILogger;
import gov.va.med.hds.cd.spectrum.ButtonComboBox;
import gov.va.med.hds.cd.spectrum.EditableTableHeader;
import gov.va.med.hds.dashboard.DashTableEvent;
import gov.va.med.hds.dashboard.DashboardPatientTableModel;
import gov.va.med.hds.dashboard.DashboardTableModelWrapper;
import gov.va.med.hds.dashboard.IDashPatients;
import gov.va.med.hds.dashboard.IDashTableListener;
import gov.va.med.hds.dashboard.IDashboardPlugin;
import gov.va.med.hds.dashboard.ItemDAOUpdater;
import gov.va.med.hds.dashboard.PatientList;
import gov.va.med.hds.dashboard.PatientListSources;
import gov.va.med.hds.dashboard.items.IDashboardDefinition;
import gov.va.med.hds.dashboard.items.IDashboardItemTypes;
import gov.va.med.hds.querytool.types.PatientSelection;
import gov.va.med.hds.querytool.ui.EditorFactoryFactory;
import gov.va.med.hds.querytool.ui.FactoryException;
import gov.va.med.hds.querytool.ui.editor.IRunnableEditorPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class provides a collapsible columns dashboard JTable which contains an editor
 * for patient list selection.
 * 
 */
public class DashboardPatientList extends JTable implements IDashPatients, ItemListener, ActionListener,
		IDesktopListener, IPerspectiveListener {
	
	// Patient  list to be used upon launch of hDS dashboard in CPRS
	static final List CPRS_DEFAULT_LIST_DEF = Collections.singletonList("x");
	
	/** The number of wrapper columns */
	public static final int NUM_WRAPPER_COLS = 2;
	
	/**
	 * Binding name that links the Alt+P keystroke in the input map to the ActivatePtListAction in
	 * the action map.
	 */
	private static final String PT_LIST_ACTION_KEY = "ActivatePatientList";
	private final String LIST_NAME_PREFIX = "Patients: ";
	private final String LIST_NAME_DEFAULT = "List ";
	/**
	 * Length of "Patients: " (10) plus "List " (5), so 15; createPatientListSelector cuts a saved
	 * name such as "Patients: List 7" at this index to read the number 7.
	 */
	private final int defaultNameLen = LIST_NAME_PREFIX.length() + LIST_NAME_DEFAULT.length();
		
	private static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	private static Cursor defaultCursor = Cursor.getDefaultCursor();
	
	private IRuntimeContext runtime;
	private IDashboardPlugin plugin;
	private ILogger logger;   
	/**
	 * Set from the plugin ID ending in "clinician"; decides whether the Dynamic entry is added to
	 * the loaded lists or removed from them.
	 */
	private boolean hasDynamic = false;
	
	/**
	 * Highest number found in saved default list names; showPatientListDialog pre-increments it to
	 * propose the next name, so loading "List 3" makes the next proposal "List 4".
	 */
	private int counter = 0;
		
	private EditorFactoryFactory editorFactoryFactory;
	/**
	 * Assigned in setModel, which JTable's constructor calls, so it is already set when this
	 * class's constructor body runs.
	 */
	private DashboardPatientTableModel internalTableModel;
	private Object user;
	private String dashboardID;
	private ItemDAOUpdater itemUpdater;
	private PatientListSources sources;
	private PatientList currentPatientList;
	/**
	 * Vector given both to the ButtonComboBox and to DashboardPatientListEditor; the action
	 * handler also searches it to restore the previous selection.
	 */
	private Vector patientLists;
		
	/**
	 * Creates a new DashboardPatientList object.
	 * 
	 * @param dataModel
	 *            the table model which provides the content to be rendered
	 * @param plugin
	 *            the dashboard plugin
	 */
	public DashboardPatientList( TableModel dataModel,
			IDashboardPlugin plugin ) throws Exception {
		// JTable's constructor calls the overridden setModel, so the data model is wrapped and
		// internalTableModel is set here; tableChanged may also run at this point while runtime is
		// still null.
		super( dataModel );
		this.plugin = plugin;
		runtime = this.plugin.getDesktop().getRuntime();
		logger = runtime.getLogger( this.getClass() );
		user = this.plugin.getUser();
		dashboardID = this.plugin.getModuleID();
		String pluginID = this.plugin.getPluginID();
		// The dashboard module ID is used later to look up this dashboard's definition when
		// refreshing.
		hasDynamic = pluginID.endsWith("clinician");
		itemUpdater = new ItemDAOUpdater();
		
		// register to receive close events from PRISM    
		this.plugin.getDesktop().addDesktopListener(this);
		
		// register to receive perspective events from PRISM
		this.plugin.getDesktop().getPerspectiveEventSource().addPerspectiveListener(this);
		
		// Must run after runtime, logger and plugin are set, because building the patient list
		// selector logs and reads the saved configuration through them.
		jbInit();
	}  	

	protected void jbInit() throws Exception {
		setShowGrid( false );
		setIntercellSpacing( new Dimension( 0, 0 ) );

		// we need a custom renderer for the indicator and patient name columns
		setDefaultRenderer( JLabel.class, new IndicatorRendererX() );
		setDefaultRenderer( String.class, new PatientNameRendererX() );

		// Single cell selection with row selection off, so a click selects one cell rather than a
		// whole patient row.
		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		setRowSelectionAllowed( false );
		setCellSelectionEnabled( true );
		setBackground( Color.white );

		// The replacement header shares the existing column model so it can host an editor in a
		// column header; reordering is turned off so the editor stays on column 0.
		JTableHeader tableHeader = new EditableTableHeader( getTableHeader().getColumnModel() );
		tableHeader.setReorderingAllowed( false );
		setTableHeader( tableHeader );
		( ( EditableTableHeader ) tableHeader ).setHeaderEditor( createPatientListSelector(), 0 );
		tableHeader.setDefaultRenderer( new HeaderRendererX() );
	}
    
	/**
	 * Returns the number of data columns, not counting the wrapper columns
	 * 
	 * @return the number of columns of the internal model
	 */
	public int getNumDataCols() {
		// Counts only the internal model's columns, leaving out the NUM_WRAPPER_COLS columns added
		// by the wrapper.
		return internalTableModel.getColumnCount();
	}
      
	private JComponent createPatientListSelector() {
		logger.debug( "creating patient list editor" );
		patientLists = new Vector();
		// The combo is built on the still-empty vector; the entries are added to the same vector
		// further down.
		ButtonComboBox editor = new ButtonComboBox( patientLists );
		editor.setBackground( HeaderRendererX.HEADER_COLOR );
		editor.getArrowButton().setBackground( HeaderRendererX.HEADER_COLOR );
		editor.setFocusable( false );
      
		// Saved lists may come back null, which is treated as no saved lists and skips the counter
		// scan.
		List editorList = getPatientListSources().readConfiguration();
		if (editorList == null) {
			editorList = new ArrayList();
		} else {
			// With matches() the whole name must fit, so "Patients: List 12" counts and "Patients:
			// List 12b" does not.
			String defaultName = LIST_NAME_PREFIX + LIST_NAME_DEFAULT + "\\d+$";
			int value;
			// grab the highest value for list # to start the autoincrement
			for (Iterator iter = editorList.iterator(); iter.hasNext();) {
				PatientList item = (PatientList)iter.next();
				if (item.toString().matches(defaultName)) {
					value = Integer.parseInt(item.toString().substring(defaultNameLen));
					if (value>counter) counter=value;
				}
			}
		}
		// Dynamic entry with no IDs; whether a saved copy is found by contains or remove depends
		// on how PatientList defines equality.
		PatientList dynList = new PatientList(LIST_NAME_PREFIX + "Dynamic", new ArrayList(0) );
		if ( hasDynamic && !editorList.contains(dynList) ) {
			editorList.add( dynList );
		} else if ( !hasDynamic ) {
			editorList.remove( dynList );
		}
      
		// Add hardcoded CPRS default list just in case (e.g. first time out)
		PatientList defaultList = new PatientList(LIST_NAME_PREFIX + "CPRS Default List", new ArrayList(CPRS_DEFAULT_LIST_DEF) );
		// Appended only when absent, so a first run with no saved lists still offers this list.
		if (!editorList.contains(defaultList)) editorList.add( defaultList );
      
		// Last entry has null IDs; the action handler opens the list editor when the selection is
		// null or reports isNull().
		editorList.add( new PatientList( "Create/Edit List...", null ) );
      
		editor.addActionListener( this );
		patientLists.addAll( editorList );
		editor.setSelectedIndex( 0 );
		editor.setVisible( true );
		// The first entry becomes the current list; the handler falls back to it when the editor
		// is cancelled and no other match is found.
		currentPatientList = (PatientList) editorList.get(0);
      
		// Alt+P, bound while the table has focus, opens the combo's popup even though the combo
		// itself is not focusable.
		getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.ALT_MASK ), PT_LIST_ACTION_KEY );      
		getActionMap().put( PT_LIST_ACTION_KEY, new ActivatePtListAction( this, editor ) );

		return editor;
	}

	/**
	 * Controls the display of patients in the list and the updating of the dashboard.
	 *  
	 * @param ptList the selected patient list
	 * @param flush passed on to the item updater
	 */
	public void refreshPatientList( PatientList ptList, boolean flush ) {
		// The wait cursor set here is cleared by the action handler's removeWaitCursor or by
		// restoreDefaultCursor after a deferred table change.
		initWaitCursor();
		
		try {
			// Dirty dashboard items are updated before repopulating; any failure in the lookup or
			// update is only logged and the patients are still loaded.
			IDashboardDefinition dashDef = ( ( IDashboardItemTypes )runtime.getPluginInstance( "gov.va.med.hds.dashboard.items" ) ).getDashboardDefinition( dashboardID );
			itemUpdater.updateDirtyItems(dashDef.iterator(), flush);
		} catch ( Exception e ) {
			logger.error( e.getLocalizedMessage(), e );
		}
		
		internalTableModel.populatePatients( ptList.listIDs );
		// The current list changes only after the model has been repopulated with that list's IDs.
		currentPatientList = ptList;
	}

    /**
	 * Sets the model for the table where the model contains a wrapper for the
	 * internal model to provide some collapsible columns
     *
	 * @param dataModel the internal table model to actually display
     */
	public void setModel( TableModel dataModel ) {
		// Any model that is not a DashboardPatientTableModel throws ClassCastException here,
		// including the one passed to the constructor.
		internalTableModel = ( DashboardPatientTableModel )dataModel;       
		// The wrapper places NUM_WRAPPER_COLS (2) extra columns around the internal model.
		super.setModel( new DashboardTableModelWrapper( internalTableModel, NUM_WRAPPER_COLS ) );
	}      
		
	/**
	 * Shows the patient selection editor in an OK/Cancel dialog and then asks for a list name. It
	 * returns null on cancel, on close or when no values were chosen. The factory is created on
	 * first use and kept.
	 */
	private PatientList showPatientListDialog() {
		if ( null == editorFactoryFactory ) {
			editorFactoryFactory = new EditorFactoryFactory();
			try {
				editorFactoryFactory.setRuntime( runtime );
			} catch ( FactoryException ex ) {
				logger.error( ex.getLocalizedMessage(), ex );
			}
		}
      
		PatientSelection patientSelect = new PatientSelection();
		IRunnableEditorPanel editor = null;
		
		try {
			// getting the factory for this templateItem
			editor = editorFactoryFactory.getFactory( PatientSelection.class.getName() ).getEditor();
		} catch ( Exception e ) {
			logger.error( e.getLocalizedMessage(), e );
		}
		      
		editor.setValues( patientSelect.getValues() );
      
		try {
			editor.init();
		} catch ( Exception e ) {
			logger.error( e.getLocalizedMessage(), e );
		}
		
		JOptionPane optionPane = new JOptionPane( editor, JOptionPane.PLAIN_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION );
         
		JDialog dialog = optionPane.createDialog( getRootPane(), editor.getWindowHeader() );      
		dialog.show();

		Object result = optionPane.getValue();      
      
		// A null result means the dialog was closed without pressing a button.
		if ( ! ( result!=null && ( ( Integer )result ).intValue() == JOptionPane.OK_OPTION && 0 != editor.getValues().size() ) ) return null;
      
		// The counter grows before the name is confirmed, so each accepted selection uses up a
		// number even if the user types another name.
		JTextField listName = new JTextField( LIST_NAME_DEFAULT + ++counter );
		listName.setSelectionStart( 0 );
		// The whole proposed name is selected so typing replaces it.
		listName.setSelectionEnd( listName.getText().length() );
      
		JLabel label = new JLabel( "Enter a name for the new list: " );
		label.setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 0 ) );
		label.setHorizontalAlignment( JLabel.LEFT );
      
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		panel.add( label, null );
		panel.add( listName, null );
      
		JOptionPane getName = new JOptionPane( panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION );
		JDialog container = getName.createDialog( this, "Patient List Name" );
		container.show();
      
		// The name dialog has only an OK option, so the field text is used however that dialog is
		// closed; the prefix keeps the name in the same form as the saved lists.
		return new PatientList( LIST_NAME_PREFIX + listName.getText().trim(), editor.getValues() );
	}
	      
	private void removeWaitCursor() {            
    	JRootPane rootPane = getRootPane();
		// A null cursor makes the root pane use its parent's cursor.
		if ( rootPane != null ) rootPane.setCursor( null );
	}
	
	private void initWaitCursor() {            
    	JRootPane rootPane = getRootPane();
		if ( rootPane != null ) rootPane.setCursor( waitCursor );
	}
    
	private void restoreDefaultCursor() {
        JRootPane root = getRootPane();
        // Only a wait cursor is reset, so any other cursor set in the meantime is kept.
        if ( ( null != root ) && ( root.getCursor().equals( waitCursor ) ) ) root.setCursor( defaultCursor );
    }
        
	/**
	 * Alt+P action: makes the combo focusable and opens its popup; when the popup closes or is
	 * cancelled it moves focus away and makes the combo unfocusable again, as
	 * createPatientListSelector set it.
	 */
	private static class ActivatePtListAction extends AbstractAction implements PopupMenuListener {
            
		private ButtonComboBox ptListSelector;
        private final DashboardPatientList outer;
            
		public ActivatePtListAction( DashboardPatientList outer, ButtonComboBox b ) {
        	this.outer = outer;
			ptListSelector = b;
			ptListSelector.addPopupMenuListener( this );
		}

		public void actionPerformed( ActionEvent e ) {
			ptListSelector.setFocusable( true );
			ptListSelector.showPopup();
			ptListSelector.requestFocus( true );
		}

		public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {}

		public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
			defocus();
		}

		public void popupMenuCanceled( PopupMenuEvent e ) {
			defocus();
		}
            
		private void defocus() {
			if ( ptListSelector.hasFocus() ) ptListSelector.transferFocus();
			ptListSelector.setFocusable( false );
		}
	}
		
	/**
	 * Run later on the event thread; applies a combo selection to the table and header and clears
	 * the wait cursor at the end.
	 */
	private class PatientListActionHandler implements Runnable {
	
		ButtonComboBox source;
		PatientList selection;
		boolean hide;
	
		PatientListActionHandler( ButtonComboBox source, Object selection, boolean hide ) {
			this.source = source;
			// Item events pass the chosen item; action events pass null, so the combo's current
			// selection is used.
			if ( selection instanceof PatientList ) {
				this.selection = ( PatientList )selection;                
			} else {
				this.selection = ( PatientList )source.getSelectedItem();
			}
			this.hide = hide;
		}
	
		PatientListActionHandler( ActionEvent e ) {
			this( ( ButtonComboBox )e.getSource(), null, false );
		}
	
		PatientListActionHandler( ItemEvent e ) {
			// Only the item event path asks for the combo to be hidden after the editor path.
			this( ( ButtonComboBox )e.getSource(), ( PatientList )e.getItem(), true );
		}
	
		public void run() {
			initWaitCursor();
         
			// A real list refreshes the table with flush set; the null or isNull() entry opens the
			// editor instead.
			if ( null != selection && !selection.isNull() ) {            	
				refreshPatientList( selection, true );
			} else {
		    	DashboardPatientListEditor editor2 = new DashboardPatientListEditor(
					runtime,
					DashboardPatientList.this,
					patientLists );
				// A null result from the editor means no new list, so the previous selection is
				// restored.
				PatientList newList = editor2.getList();
				if ( null != newList ) {
					source.setSelectedItem( newList );
				} else {                    
					// find and re-select the original list
					int pos = patientLists.indexOf( currentPatientList );
					// If the current list is no longer in the vector, the first entry is selected.
					if ( pos == -1 ) { pos = 0; }                              
					source.setSelectedIndex( pos );
				}

				selection = ( PatientList )source.getSelectedItem();
				if ( hide ) { source.setVisible( false ); }
			}
         
			// The header column stored on the combo under this key gets the chosen list as its
			// header value; without that property the header is left as it is.
			TableColumn tc = ( TableColumn )source.getClientProperty( "gov.va.med.hds.TableHeaderEditor" );
			if ( null != tc ) {
				tc.setHeaderValue( selection );
				resizeAndRepaint();
			}
	
			removeWaitCursor();
		}
	}      
   
	public void itemStateChanged( ItemEvent e ) {
		// Deselection events are ignored, so a change in selection queues one handler, not two.
		if ( ItemEvent.SELECTED == e.getStateChange() ) {
			SwingUtilities.invokeLater( new PatientListActionHandler( e ) );
		}
	}

	public void actionPerformed( ActionEvent e ) {
		// Every action event from the combo queues a handler, including re-picking the same entry.
		SwingUtilities.invokeLater( new PatientListActionHandler( e ) );
	}
   
	public void tableChanged( TableModelEvent e ) {
		super.tableChanged( e );
		if ( null == runtime ) return; // JTable initialization builds the model before the java bean initialization, so we need to check for this null here. 
		class tableChangeEvent implements Runnable {
         
			Object source;
			public tableChangeEvent( Object source ) {
				this.source = source;
			}
         
			public void run() {
				fireTableChanged();                
				resizeAndRepaint();
				restoreDefaultCursor();
			}            
		}
      
		// Deferred so the IDashTableListeners run after JTable has finished handling the model
		// change, then the cursor is reset.
		SwingUtilities.invokeLater( new tableChangeEvent( this ) );
	}
      
	public void changeSelection( int rowIndex, int columnIndex, boolean toggle, boolean extend ) {
		// TODO shouldn't be using the parent selection to control the selection.
		if ( rowIndex != getSelectedRow() || columnIndex != getSelectedColumn() ) {
			class valueChangeEvent implements Runnable {
            
				Object source;
				public valueChangeEvent( Object source ) {
					this.source = source;
				}
            
				public void run() {
					fireValueChanged();
					resizeAndRepaint();
					restoreDefaultCursor();
				}
			}
         
			SwingUtilities.invokeLater( new valueChangeEvent( this ) );
		}
        
		super.changeSelection( rowIndex, columnIndex, toggle, extend );
	}

	public void addDashTableListener( IDashTableListener l ) {  
  		// Uses the listener list inherited from JComponent, so fireTableChanged and
  		// fireValueChanged reach these listeners by their class key.
  		listenerList.add( IDashTableListener.class, l);
	}
   
	public void removeDashTableListener( IDashTableListener l ) {
  		listenerList.remove( IDashTableListener.class, l );
	}
   
	protected void fireTableChanged() {
		DashTableEvent e = new DashTableEvent( this );
		IDashTableListener[] listeners = ( IDashTableListener[] )listenerList.getListeners(
		  	IDashTableListener.class ); 
		for ( int i = 0; i < listeners.length; i++ ) listeners[i].tableChanged( e );
	}
      
	protected void fireValueChanged() {
		DashTableEvent e = new DashTableEvent( this );
		IDashTableListener[] listeners = listenerList.getListeners( IDashTableListener.class );
		for ( int i = 0; i < listeners.length; i++ ) listeners[i].valueChanged( e );
	}

	// upon closing the desktop, save the patient lists from this session 
	public void desktopClosing( DesktopEvent e ) throws DesktopCloseVetoException {
		// Header editor 0 is the combo box set up in jbInit.
		EditableTableHeader header = ( EditableTableHeader )getTableHeader();          
		ButtonComboBox combobox = ( ButtonComboBox )header.getHeaderEditor( 0 );
		ComboBoxModel model = combobox.getModel();
      
		List editorList = new ArrayList();
		// The selected list is written first, so on the next start createPatientListSelector
		// selects it as index 0; later copies are skipped by contains.
		editorList.add( model.getSelectedItem() );
		for ( int i=0; i<model.getSize(); i++ ) {
			Object item = model.getElementAt( i );
			if ( !editorList.contains( item ) ) editorList.add( model.getElementAt( i ) );
		}
      
		getPatientListSources().writeConfiguration( editorList );   
	}
   
	private PatientListSources getPatientListSources() { 
		if ( sources == null ) {
			// Created on first use and reused by both the read at startup and the write on close.
			sources = new PatientListSources( runtime, plugin.getPluginID() );
		}
      
		return sources;
	}
	
	// These methods are for IDesktopListener and IPerspectiveListener. They serve to ensure proper behavior of the patient
	//  lists when perspective switching occurs
	public void desktopClosed( DesktopEvent e ) {}
	/**
	 * These desktop and perspective callbacks do nothing; only desktopClosing acts.
	 */
	public void desktopOpening( DesktopEvent e ) {}
	public void perspectiveActivated( PerspectiveEvent e ) {}
	public void perspectiveClosed( PerspectiveEvent e ) {}
	public void perspectiveOpened( PerspectiveEvent e ) {}
	public void perspectiveClosing( PerspectiveEvent e ) {}
	public void perspectiveOpening( PerspectiveEvent e ) {}
  
	/**
	 * Returns the unwrapped model without the wrapper columns.
	 */
	public TableModel getInternalModel() { 
		return internalTableModel; 
	}
}
