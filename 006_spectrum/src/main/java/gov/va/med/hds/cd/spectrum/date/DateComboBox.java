package gov.va.med.hds.cd.spectrum.date;

import gov.va.med.hds.util.CalendarMath;
import gov.va.med.hds.util.date.FlexibleDateFormat;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;

/**
 * A combination of a button or editable field and a drop-down list.
 * A combo box allows the selection of one date at a time.
 * If you need to present a large number of choices,
 * you might consider using a pop-up date picker.
 * <p>
 * <b> {@link #DateComboBox} needs a {@link IDateSelectionModel}
 * to contain an assignable {@link Calendar}.  When an assignment is made
 * (i.e., selecting a different date from a {@link IDateComboPopup}) events
 * are fired.  Classes that implement {@link ActionListener} may listen to
 * these events by being registered with
 * {@link #addActionListener(java.awt.event.ActionListener)}.</b>  If more
 * than one {@link ActionListener} is added, the order in which any are
 * notified is undefined.  If you need to fine tune the order in which events
 * are fired, override {@link #fireActionEvent()}.</p>
 * <p>
 * This class does have an editable property.  Editable or not, if you
 * {@link #setSelectedDate(Calendar date)} it will be reflected in the text the
 * user sees.  So, you can still use an un-editable combo box programatically
 * set values.</p>
 * <p>
 * <code>
 * class MyDateComboBox extends DateComboBox
 * {
 * ...
 *  protected void fireActionEvent()
 *  {
 *    // do something
 *    super.fireActionEvent() // notify listeners
 *    // or vice versa
 *  }
 * ...
 * }
 * </code>
 * </p>
 * 
 * 
 * @see DateChooserPanel
 */
public
class DateComboBox 
extends JComponent
implements Accessible
{
  /** the gif used for the popup picker */
  private static final String CALENDAR_ICON = "DateComboIcon16.gif";
  
  private static Action endAction = new NavigationalAction(KeyEvent.VK_END);
  private static Action homeAction =
    new NavigationalAction(KeyEvent.VK_HOME);
  private static Action pgDownAction =
    new NavigationalAction(KeyEvent.VK_PAGE_DOWN);
  private static Action pgUpAction =
    new NavigationalAction(KeyEvent.VK_PAGE_UP);
  

  /** used to execute item events */
  private Action action;
  /** used with navigational action stuff */
  private String actionCommand = "comboBoxChanged";
  /** used with action stuff */
  private PropertyChangeListener actionPropertyChangeListener;
  /** defines the appearance of the date as text */
  private DateFormat dateFormat;
  /** modeness */
  private boolean editable = true;
  /** does a nice job of collecting input */
  private IDateComboBoxEditor editor;
  /** used to notify us of new selections when editing */
  private ActionListener editorActionListener;
  /** used to detect changes when editing */
  private FocusListener editorFocusListener;
  private boolean firingActionEvent = false;
  /** used to process focus lost/gained/etc. */
  private FocusListener focusListener;
  private boolean hasFocus = false;
  /** processes key presses */
  private KeyListener keyListener;
  /** maps keystrokes to date selections */
  private IKeySelectionManager keySelectionManager = null;
  /** used for non-editable drawing */
  private JLabel label;
  /** looks cool, brings popup, pops with mouse? */
  private JButton pickerButton;
  /** the chooser popup */
  private IDateComboPopup popup;
  /** listens to key popup events */
  private KeyListener popupKeyListener;
  /** listens to mouse popup events */
  private MouseListener popupMouseListener;
  /** listens to mouse popup events */
  private MouseMotionListener popupMouseMotionListener;
  /** monitors for changes that happen in us */
  private PropertyChangeListener propertyChangeListener;
  /**
   *  used to notify interested listeners that the {@link Calendar}
   *  selection has changed
   */
  private Calendar selectedDateReminder = null;
  /**
   * where does the login to handle assignments
   * lie?
   */
  private Object selectionSource;
  /** hosts the curremtly selected {@link Calendar} */
  private IDateSelectionModel selectionModel;
  /** monitors changes in the model */
  private ChangeListener selectionModelListener;
  
  
  /**
   * Constructs the combo box.
   */
  public
  DateComboBox()
  {
    this(new DefaultDateSelectionModel());
  }// DateComboBox()

  /**
   * Constructs the combo box with given {@link Calendar} selected.
   */
  public
  DateComboBox(Calendar date)
  {
    this(new DefaultDateSelectionModel(date));
  }// DateComboBox(Calendar)

  /**
   * Constructs the combo box with given {@link Date} selected.
   */
  public
  DateComboBox(Date date)
  {
    this(new DefaultDateSelectionModel(date));
  }// DateComboBox(Date)

   /**
    * Constructs a date combo.
    */
   public
   DateComboBox(IDateSelectionModel model)
   {
      super();
      
      // The model is assigned directly, not through setSelectionModel, so init is the one place
      // that attaches the model listener. The recorded selection stays null, so the first
      // setSelectedDate always reaches the model.
      this.selectionModel = model;

      init();
   }// DateComboBox(IDateSelectionModel)

   
   /**
    * Adds an {@link java.awt.event.ActionListener} to this combo box.
    *
    * @param l  the listener to add
    * @see #fireActionEvent()
    */
   public
   void addActionListener(ActionListener l)
   {
      // Adding, removing and firing must use the same ActionListener.class key, or listeners are
      // not found.
      listenerList.add(
        ActionListener.class,
        l
      );
   }// addActionListener()
   
   
   /**
    * Adds the  {@link IDateComboBoxEditor} to the
    * this combo box.  Assumes the editor is empty.
    */
   private
   void addEditor()
   {
     // The editor must be set before this is called.
     Component editorComponent = getEditor().getEditorComponent();

     if( editorComponent != null )
     {
       if( editor instanceof Accessible )
       {
         AccessibleContext ac = ((Accessible) editor).getAccessibleContext();

         if( ac != null )
         {
           ac.setAccessibleParent(this);
         }
       }
       if( focusListener != null )
       {
         // The shared focus listener also goes on the editor component, because when editable the
         // editor, not the combo, holds focus.
         editor.getEditorComponent().addFocusListener(focusListener);
       }
       installEditorListeners();
       // The editor is loaded with this combo as the source, so the resulting notification is
       // ignored by editorChanged.
       setSelectionSource(this);
       getEditor().setDate(getSelectedCalendar());
       setSelectionSource(null);
       
       editorComponent.setEnabled(isEnabled());
       
       if( getFont() != null )
         editorComponent.setFont(getFont());
       
       // The editor takes the CENTER slot that the label otherwise fills. Revalidate and repaint
       // follow because this can happen after the combo is displayed.
       remove(label);
       add(editorComponent, BorderLayout.CENTER);
       
       revalidate();
       repaint();
     }// if
   }// addEditor()


   private
   void configureComboBox()
   {
     // turn on fancy painting
     setRequestFocusEnabled(true);
     setOpaque(true);
     // gimme me a border
     setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
     // edge to edge components
     setLayout(new BorderLayout());

     add(label, BorderLayout.CENTER);
     add(pickerButton, BorderLayout.EAST);
     
     if( isEditable() )
       addEditor();
   }// configureComboBox()

   
   /**
    * Maps actions to implementations.
    * This is only provided with action who handle 'normal
    * and control' keys (Space, Enter, Delete, Tab).
    */
   private
   ActionMap createActionMap()
   {
     ActionMap map = new ActionMapUIResource();
     // These names must match the names used in the look-and-feel's combo box input map, or the
     // keys do nothing.
     map.put("hidePopup", new HidePopupAction(this));
     // The navigational actions are static and shared by all combos; actions find their combo
     // through the event source.
     map.put("pageDownPassThrough", pgDownAction);
     map.put("pageUpPassThrough", pgUpAction);
     map.put("homePassThrough", homeAction);
     map.put("endPassThrough", endAction);
     map.put("selectNext", new DownAction());
     map.put("togglePopup", new AltAction());
     map.put("spacePopup", new SpaceAction());
     map.put("selectPrevious", new UpAction());
     map.put("enterPressed", new EnterAction());
     return map;
   }// createActionMap()
   
  /**
   * Creates a text representation of a {@link Calendar}.
   * Subclasses might choose to override and provide their own.
   */
  protected
  DateFormat createDateFormat()
  {
    return new FlexibleDateFormat();
  }// createDateFormat()

  
  /**
   * Creates a text {@link IDateComboBoxEditor}.
   */
  protected
  IDateComboBoxEditor createEditor()
  {
    return new BasicDateComboBoxEditor(getDateFormat());
  }// createEditor()
  

  /**
   * Creates a focus listener.
   */
  protected
  FocusListener createFocusListener()
  {
    return new FocusHandler();
  }// createFocusListener()
  
  
  /**
   * Creates a key listener.
   */
  protected
  KeyListener createKeyListener()
  {
    return new KeyHandler(this);
  }// createKeyListener()
  
  
  /**
   * Creates a {@link IDateComboPopup}.
   */
  protected
  IDateComboPopup createPopup()
  {
    // The popup also becomes the key selection manager, but only if none was set.
    PopupDateChooser popup = new PopupDateChooser(this);
    popup.getAccessibleContext().setAccessibleParent(this);

    if( keySelectionManager == null )
      keySelectionManager = popup;

    return popup;
  }// createPopup()
  
  
  /**
   * Creates a property change listener.
   */
  protected
  PropertyChangeListener createPropertyChangeListener()
  {
    return new PropertyChangeHandler();
  }// createPropertyChangeListener()
  
  
  /**
   * Creates a change listener to monitor the model
   * presently backing this combo box.
   */
  protected
  ChangeListener createSelectionModelListener()
  {
    return new SelectionModelChangeHandler();
  }// createSelectionModelListener()
  
  
  /**
   * Sets the object that initiated/caused the selection.
   */
  private
  void setSelectionSource(Object source)
  {
    selectionSource = source;
  }// setSelectionSource()
  
  
  /**
   * Gets the source of the selection.
   */
  private
  Object getSelectionSource()
  {
    return selectionSource;
  }// getSelectionSource()
  
  
   /**
    * Sets the currently selected date from the editor.
    */
   private
   void editorChanged()
   {
     // ignore self inspired calls
     if( getSelectionSource() == this )
       return;
     
     Calendar newItem = getEditor().getDate();

     setPopupVisible(false);
     // With the editor as source, SelectionModelChangeHandler skips writing the date back into the
     // editor, so the text the user just typed is not reformatted under them.
     setSelectionSource(getEditor());
     
     getSelectionModel().setSelectedDate(newItem);
     
     setSelectionSource(null);

     String oldCommand = getActionCommand();

     // Listeners see "comboBoxEdited" for commits from the editor and the normal command
     // otherwise. The previous command is restored after firing so later events are unaffected.
     setActionCommand("comboBoxEdited");

     fireActionEvent();

     setActionCommand(oldCommand);
   }// editorChanged()
   
   
   /**
    * Notifies all listeners that have registered interest for
    * notification on this event type.  The event instance
    * is lazily created using the <code>actionCommand</code>
    * that was passed to <code>setActionCommand</code>.
    * <p>Override this method to provide custom event notification events.</p>
    * 
    * @see EventListenerList
    */
   protected
   void fireActionEvent()
   {
      // This guard stops re-entrant firing: if a listener changes the selection and reaches this
      // method again, the nested call returns without notifying anyone. The flag is cleared only
      // after the loop finishes.
      if( !firingActionEvent )
      {
         firingActionEvent = true;

         ActionEvent e = null;
         // Guaranteed to return a non-null array
         Object[] listeners = listenerList.getListenerList();
         // The timestamp and modifiers come from the event being dispatched, so listeners can see,
         // for example, whether Shift was held. With no such input or action event, modifiers stay
         // 0.
         long mostRecentEventTime = EventQueue.getMostRecentEventTime();
         int modifiers = 0;
         AWTEvent currentEvent = EventQueue.getCurrentEvent();
         if( currentEvent instanceof InputEvent )
         {
            modifiers = ((InputEvent) currentEvent).getModifiers();
         }
         else 
         if( currentEvent instanceof ActionEvent )
         {
            modifiers = ((ActionEvent) currentEvent).getModifiers();
         }
         // Process the listeners last to first, notifying
         // those that are interested in this event
         for( int i = listeners.length - 2; i >= 0; i -= 2 )
         {
            // The listener list holds pairs of (class, listener), so the loop steps back two at a
            // time from length - 2. It visits listeners in reverse order of adding.
            if( listeners[i] == ActionListener.class)
            {
               // One event object is created on demand and shared by every listener. No event is
               // built when no action listener is registered.
               if( e == null )
               {
                  e = new ActionEvent(
                    DateComboBox.this,
                    ActionEvent.ACTION_PERFORMED,
                    getActionCommand(),
                    mostRecentEventTime,
                    modifiers
                  );
               }
               ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }// if
         }// for

         firingActionEvent = false;
      }// if
   }// fireActionEvent()
   

   /**
    * Gets the action command that should be included in the event
    * sent to action listeners.
    * @return  the value of actionCommand
    * @see     #setActionCommand(java.lang.String)
    */
   private
   String getActionCommand()
   {
     return actionCommand;
   }// getActionCommand()
   
   
   /**
    * Gets the {@link #dateFormat} which specifies how
    * {@link #editor} or {@link #label} formats the text.
    * By default this is a {@link FlexibleDateFormat}.
    * 
    * @see #setDateFormat(DateFormat)
    * @see #createDateFormat()
    */
   public
   DateFormat getDateFormat()
   {
     return dateFormat;
   }// getDateFormat()
   
   /**
    * Gets the {@link IDateComboBoxEditor} presently used to obtain a {@link Calendar}
    * when this combo box is editable.
    * The default editor is a 
    * {@link BasicDateComboBoxEditor}
    * 
    * @see #createEditor()
    */
   public
   IDateComboBoxEditor getEditor()
   {
     return editor;
   }// getDateComboBoxEditor()
   

   /**
    * Gets the selected date from the {@link #selectionModel}.
    * 
    * @see #setSelectedDate(Calendar date)
    */
   public
   Calendar getSelectedCalendar()
   {
     return getSelectionModel().getSelectedDate();
   }// getSelectedDate()
   

   /**
    * Gets the selected date as a {@link Date}.
    * <p>
    * Returns <code>null</code> if no date is selected.</p>
    * 
    * @see #setSelectedDate(Calendar date)
    */
   public
   Date getSelectedDate()
   {
     Calendar c = getSelectedCalendar();
     
     if( c == null )
       return null;
     
     // Calendar.getTime returns a new Date each call.
     return c.getTime();
   }// getSelectedDate()
   
   
   /**
    * Gets the {@link #selectionModel} which delivers {@link ChangeEvent}s.
    * The default is a {@link DefaultDateSelectionModel}.
    * 
    * @see DefaultDateSelectionModel
    */
   public
   IDateSelectionModel getSelectionModel()
   {
     return selectionModel;
   }// getSelectionModel()
   

   /**
    * Hides the chooser popup.
    */
   public
   void hidePopup()
   {
     setPopupVisible(false);
   }// hidePopup()
   
   
  /**
   * Gets the show on roll.
   */
  private
  void init()
  {
    // Components come first because installListeners reads the popup's listeners, and the keyboard
    // actions need the action classes wired to a finished combo.
    installComponents();
    installListeners();
    installKeyboardActions();
  }// init()

   private
   void installAncestorListener()
   {
      addAncestorListener(
         new AncestorListener()
         {
            public void ancestorAdded(AncestorEvent event)
            {
               hidePopup();
            }// ancestorAdded()
      
            public void ancestorMoved(AncestorEvent event)
            {
               if(event.getSource() != DateComboBox.this)
                  hidePopup();
            }// ancestorMoved()
      
            public void ancestorRemoved(AncestorEvent event)
            {
               hidePopup();
            }// ancestorRemoved()
         }// AncestorListener
      );
   }// installAncestorListener()

   
   /**
    * Sets up all the pieces that comprise a combo box.
    */
   private
   void installComponents()
   {
     // Order matters. The date format must exist before createEditor reads it. The popup must
     // exist before the picker button attaches the popup's mouse listeners. The editor must exist
     // before configureComboBox may add it.
     installDateFormat();
     installLabel();
     installPopup();
     installPickerButton();
     // always have and editor,
     // even if not visible right away
     installEditor();

     configureComboBox();
   }// installComponents()
   

   /**
    * Lays eyes on our {@link #dateFormat}
    * and sets an instance if not configured. 
    */
   private
   void installDateFormat()
   {
     // At this point no property change handler is installed and the editor is still null, so
     // setDateFormat only stores the format.
     if( getDateFormat() == null )
       setDateFormat(createDateFormat());
   }// installDateFormat()
   

   /**
    * Lays eyes on our {@link #editor}
    * and sets an instance if not configured. 
    */
   private
   void installEditor()
   {
     // The "editor" property change fired here reaches no handler yet; configureComboBox adds the
     // editor to the layout instead.
     if( getEditor() == null )
       setEditor(createEditor());
   }// installEditor()
   

   /**
    * Attaches the focus listener that detects edits to the editor component.
    */
   private
   void installEditorListeners()
   {
     if( editorFocusListener == null )
       editorFocusListener = new EditorFocusListener(this);
     editor.getEditorComponent().addFocusListener(editorFocusListener);
   }// installEditorListeners()
   

   /**
    * Installs the combo box input map and this class's action map.
    */
   private
   void installKeyboardActions()
   {
     // The look-and-feel's standard combo box input map gives key names such as "selectNext" and
     // "togglePopup". createActionMap binds those names here.
     SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, (InputMap)UIManager.get("ComboBox.ancestorInputMap"));
     
     ActionMap am = createActionMap();
     
     if( am != null )
     {
       // Installing the map as a UI resource lets a look-and-feel update replace it.
       SwingUtilities.replaceUIActionMap(this, am);
     }
   }// installKeyboardActions()
   

   /**
    * Creates the label shown when not editable, using combo box colors.
    */
   private
   void installLabel()
   {
     label = new JLabel();
     label.setOpaque(true);
     label.setFont(getFont());
     // The label uses the look-and-feel's combo box colors so a non-editable combo looks like a
     // standard combo box.
     label.setBackground(UIManager.getColor("ComboBox.background"));
     label.setForeground(UIManager.getColor("ComboBox.foreground"));
   }// installLabel()
   
   
  /**
   * Activates any listeners that might have been set.
   */
  private
  void installListeners()
  {
    installAncestorListener();
    
    if((propertyChangeListener = createPropertyChangeListener()) != null)
      addPropertyChangeListener(propertyChangeListener);

    if((keyListener = createKeyListener()) != null)
      addKeyListener(keyListener);

    if( (focusListener = createFocusListener()) != null )
      addFocusListener(focusListener);
    
    // The popup's listeners also go on the combo body, so clicks and keys there reach the popup. A
    // null listener is skipped.
    if((popupMouseListener = popup.getMouseListener()) != null)
      addMouseListener(popupMouseListener);
    if((popupMouseMotionListener = popup.getMouseMotionListener()) != null)
      addMouseMotionListener(popupMouseMotionListener);
    if((popupKeyListener = popup.getKeyListener()) != null)
      addKeyListener(popupKeyListener);
    
    // A null model gets no change listener.
    if( getSelectionModel() != null )
      if( (selectionModelListener = createSelectionModelListener()) != null )
        getSelectionModel().addChangeListener(selectionModelListener);
  }// installListeners()
  

  /**
   * Creates then sets up a specialized button press to control
   * the popup of the combo.
   */
  private
  void installPickerButton()
  {
    pickerButton =
      new JButton(new ImageIcon(DateComboBox.class.getResource(CALENDAR_ICON)));
    
    pickerButton.setPreferredSize(new Dimension(17, 17));
    pickerButton.setEnabled(isEnabled());
    // The button never takes focus, so clicking it leaves focus in the editor or the combo.
    pickerButton.setFocusable(false);
    pickerButton.setRequestFocusEnabled(false);
    // The popup's own mouse listeners drive the button, so pressing it opens and closes the popup
    // the same way as clicking the combo.
    pickerButton.addMouseListener(popup.getMouseListener());
    pickerButton.addMouseMotionListener(popup.getMouseMotionListener());
    // The button's own keyboard bindings are cleared so keys reach the combo's actions instead.
    pickerButton.resetKeyboardActions();
  }// installPickerButton()
  

  /**
   * {@link #createPopup()} and set here.
   */
  private
  void installPopup()
  {
    popup = createPopup();
  }// installPopup()


   /**
    * Currently editable?
    * The default is <code>true</code>.
    * 
    * @return true editable combobox, false otherwise
    */
   public
   boolean isEditable()
   {
      return editable;
   }// isEditable()


   /**
    * Focusable only when not editable.
    * @see JComponent#isFocusable
    */
   public
   boolean isFocusable()
   {
     // When editable, the editor component takes focus instead of the combo.
     return !isEditable();
   }// isFocusable()


   /**
    * Determines whether the key code is an up or down arrow key,
    * including the keypad arrows.
    */
   protected
   boolean isNavigationKey(int keyCode)
   {
     // The keypad arrows have their own key codes, taken from their key stroke names.
     return keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN
         || keyCode == KeyStroke.getKeyStroke("KP_UP").getKeyCode()
         || keyCode == KeyStroke.getKeyStroke("KP_DOWN").getKeyCode();
   }// isNavigationKey()


   /**
    * Returns whether showing a popup list or not.
    *
    * @return true - popup is visible, false - it is not
    */
   public
   boolean isPopupVisible()
   {
      return popup.isVisible();
   }// isPopupVisible()


   /**
    * Handles tab keystrokes.
    */
   public
   void processKeyEvent(KeyEvent e)
   {
     // Tab closes the popup before normal processing moves focus away.
     if( e.getKeyCode() == KeyEvent.VK_TAB )
         hidePopup();

     super.processKeyEvent(e);
   }// processKeyEvent()
	
	
   /**
    * Removes an {@link java.awt.event.ActionListener} from the combo box.
    *
    * @param l  the listener to remove
    */
   public
   void removeActionListener(ActionListener l)
   {
      listenerList.remove(
        ActionListener.class,
        l
      );
   }// removeActionListener()

   
   /**
    * Removes the {@link #editor} and cleans-up related listeners
    * by removing them from former editor objects.  The {@link #label}
    * is updated with the selected date and {@link #add}ed.
    */
   private
   void removeEditor()
   {
     // The editor must be set before this is called. Its listeners are detached before its
     // component leaves the layout.
     Component editorComponent = getEditor().getEditorComponent();

     if( editorComponent != null )
     {
       if( focusListener != null )
         editor.getEditorComponent().removeFocusListener(focusListener);

       if( editorFocusListener != null )
         editor.getEditorComponent().removeFocusListener(editorFocusListener);

       if( editorActionListener != null )
         getEditor().removeActionListener(editorActionListener);

       remove(editorComponent);
     }// if

     // The label is rebuilt from the current selection and is empty when no date is selected.
     if( getSelectedCalendar() != null )
       label.setText(dateFormat.format(getSelectedDate()));
     else
       label.setText("");
     
     add(label, BorderLayout.CENTER);
   }// removeEditor()
   

   /**
    * Records a changed selection and notifies listeners.
    */
   private
   void selectedDateChanged()
   {
     Calendar oldSelection = selectedDateReminder;
     Calendar newSelection = selectionModel.getSelectedDate();
     
     // A null recorded selection always counts as a change, so the first real selection is always
     // recorded. The recorded value is re-read from the model rather than taken from a parameter.
     if( oldSelection == null ||
         !oldSelection.equals(newSelection) )
     {
       selectedDateReminder = selectionModel.getSelectedDate();

       // Only a change made outside the combo, such as a date picked in the popup's chooser,
       // fires from here; setSelectedDate and the editor fire their own events.
       if( getSelectionSource() == null )
         fireActionEvent();
     }// if
   }// selectedDateChanged()
   
   
    /**
     * Key selection of dates is not supported; always returns
     * <code>false</code>.
     *
     * @param keyChar a char value, usually indicating a letter
     */
    private
    boolean selectWithKeyChar(char keyChar)
    {
      return false;
    }//selectWithKeyChar(char)
	
	
   /**
    * Sets the action command that should be included in the event
    * sent to action listeners.
    * @param aCommand  a string containing the "command" that
    *                  is sent to action listeners; 
    *                  the "comboBoxChanged" command is set 
    *                  by default
    * @see #getActionCommand()
    */
   private
   void setActionCommand(String aCommand)
   {
      actionCommand = aCommand;
   }// setActionCommand()
   
   
   /**
    * Sets the {@link #dateFormat} which should be used by
    * the {@link #label} or {@link #editor}
    * used to represent the selected {@link Calendar}.
    * 
    * @see #getDateFormat()
    */
   public
   void setDateFormat(DateFormat format)
   {
     DateFormat oldDateFormat = dateFormat;
     // Only the editor gets the new format. The label is reformatted on the next selection change
     // or when the editor is removed.
     dateFormat = format;

     if (editor != null) 
       editor.setDateFormat(format);

     firePropertyChange("dateFormat", oldDateFormat, dateFormat);
   }// setDateFormat()

   
   /**
    * Sets the combo box to be editable or not.
    * 
    * @param   aFlag  if <code>true</code> the combo box
    *          is editable, otherwise it is not editable
    * @see DateComboBox#isEditable
    */
   public
   void setEditable(boolean aFlag)
   {
     boolean oldFlag = editable;
     editable = aFlag;
     // No property change is fired when the value is unchanged, so the editor is not swapped
     // needlessly.
     firePropertyChange("editable", oldFlag, editable);
   }// setEditable()

   
   /**
    * Sets the {@link IDateComboBoxEditor} which displays the
    * selected item when the combo box is {@link #isEditable}.
    * <p>
    * Native flyweight components specified by the editor results 
    * in undefined behavior from this point on.</p>
    */
   public
   void setEditor(IDateComboBoxEditor anEditor)
   {
     IDateComboBoxEditor oldEditor = editor;

     // The editor action listener moves from the old editor to the new one. Adding the editor to
     // the layout happens in the property change handler.
     if(editor != null)
       editor.removeActionListener(editorActionListener);

     editor = anEditor;
     if (editor != null)
     {
       if (editorActionListener == null)
         editorActionListener = new EditorActionListener();
       editor.addActionListener(editorActionListener);
     }
     firePropertyChange("editor", oldEditor, editor);
   }// setEditor()


   /**
    * Sets whether the popup part of the combo box should be visible.
    * 
    * @param v A boolean value, where true means to make the popup visible, and false to hide it.
    */
   public
   void setPopupVisible(boolean v)
   {
     if(v)
        popup.showPopup();
     else
        popup.hidePopup();
   }// setPopupVisible()
  
  
   /**
    * Sets the selected date, adjusting the appearance of the
    * combo box to match the date.
    * <p>
    * If the combo box is editable, pass a
    * {@link IDateComboBoxEditor} to {@link #setEditor(IDateComboBoxEditor)}
    * and provide {@link DateFormat} to {@link #setDateFormat(DateFormat)}.</p>
    * 
    * @param date  the {@link Calendar} to select and represent
    */
   public
   void setSelectedDate(Calendar date)
   {
     // The model is written only when the new date differs from the last recorded one, as judged
     // by CalendarMath.isSameDate. A null recorded selection always counts as a change. The action
     // event at the end is fired on every call, even when nothing changed.
     Calendar oldSelection = selectedDateReminder;
     
     if( oldSelection == null ||
         !CalendarMath.isSameDate(oldSelection, date) )
     {
       // Marking this combo as the source lets editorChanged ignore any edit the model update
       // causes, and lets selectedDateChanged tell programmatic changes from user ones.
       setSelectionSource(this);
       getSelectionModel().setSelectedDate(date);
       setSelectionSource(null);
       
       // This is an identity test, not equals: selectedDateChanged runs only when the model now
       // hands back a different object than the recorded one.
       if( selectedDateReminder != getSelectionModel().getSelectedDate() )
         selectedDateChanged();
     }// if
     
     fireActionEvent();
   }// setSelectedDate()
   

   /**
    * Sets the selected item, adjusting the appearance of the
    * combo box to match the date represented by the {@link Date}.
    * 
    * <p>
    * If the combo box is editable, an editor is used to represent it.</p>
    * 
    * @param date  the {@link Date} to select and represent
    */
   public
   void setSelectedDate(Date date)
   {
     if( date == null )
     {
       // A null Date clears the selection.
       setSelectedDate((Calendar)null);
     }
     else
     {
       // The Calendar uses the default time zone and locale.
       Calendar c = Calendar.getInstance();
       c.setTime(date);
       setSelectedDate(c);
     }
   }// setSelectedDate()
   

   /**
    * Sets the {@link #selectionModel} that is sourced for
    * selected dates.  Fires a property change.
    * 
    * @param model
    * @see #getSelectionModel()
    */
   public
   void setSelectionModel(IDateSelectionModel model)
   {
     IDateSelectionModel oldModel = selectionModel;
     
     if( oldModel != null )
       oldModel.removeChangeListener(selectionModelListener);
     
     selectionModel = model;
     // The new model must not be null. The recorded selection is reset to match it without firing
     // an action event.
     model.addChangeListener(selectionModelListener);
     // assume just happened
     selectedDateReminder = model.getSelectedDate();
     
     firePropertyChange("selectionModel", oldModel, model);
   }// setSelectionModel()
   
   
   /**
    * Shows the chooser popup.
    */
   public
   void showPopup()
   {
      setPopupVisible(true);
   }// showPopup()


   /**
    * Copies this component's <code>toolTipText</code> property
    * to its subcomponents.
    */
   private
   void updateToolTipTextForChildren()
   {
       Component[] children = getComponents();
       for ( int i = 0; i < children.length; ++i )
       {
           if ( children[i] instanceof JComponent )
           {
               ((JComponent)children[i]).setToolTipText(getToolTipText());
           }
       }
   }// updateToolTipTextForChildren()
   
   
   /**
    * The minimum size is the preferred size.
    * 
    * @see JComponent#getPreferredSize()
    */
   public
   Dimension getMinimumSize()
   {
     // The minimum size equals the preferred size, so layouts cannot shrink the combo below its
     // preferred size.
     return getPreferredSize();
   }// getMinimum()
   
   
   /**
    * This class should be treated as a singleton per {@link DateComboBox} instance.
    * 
    * @see ActionListener
    */
   private
   class EditorActionListener
   implements ActionListener
   {
      /**
       * This method is public as an implementation side effect.
       * do not call or add this directly.
       */
      public
      void actionPerformed(ActionEvent e)
      {
        editorChanged();
      }// actionPerformed()
   }// EditorActionListener


   /**
    * This class listens for changes to the
    * presently selected {@link Calendar}.
    */
   private
   class SelectionModelChangeHandler
   implements ChangeListener
   {
     public
     void stateChanged(ChangeEvent e)
     {
       if( getSelectedCalendar() != null )
         label.setText(dateFormat.format(getSelectedDate()));
       else
         label.setText("");

       selectedDateChanged();

       // the editor may not exist yet; skip it if it made the selection
       if( getEditor() != null &&
           getSelectionSource() != getEditor() )
       {
         // The editor is refreshed only when it did not cause the change, with this combo as the
         // source, so editorChanged ignores the editor's echo of the date.
         Object source = getSelectionSource();
         setSelectionSource(DateComboBox.this);
         getEditor().setDate(getSelectedCalendar());
         setSelectionSource(source);
       }// if

       repaint();
     }// stateChanged()
   }// SelectionModelChangeHandler
   
   
   /**
    * This class listens for JavaBeans property changes
    * and reacts accordingly.
    * It is a singleton, protecting trusted instance variables
    * of the {@link DateComboBox}.
    */
   private
   class PropertyChangeHandler
   implements PropertyChangeListener
   {
     
    /**
     * This method is public as an implementation side effect.
     * do not call or add this directly.
     */
      public
      void propertyChange(PropertyChangeEvent e)
      {
        String propertyName = e.getPropertyName();
        DateComboBox comboBox = (DateComboBox)e.getSource();
        
        if( propertyName.equals("selectionModel") )
        {
          IDateSelectionModel newModel = (IDateSelectionModel)e.getNewValue();
          IDateSelectionModel oldModel = (IDateSelectionModel)e.getOldValue();
          
          // Both listener moves are guarded against a null model or a listener not yet created.
          if( oldModel != null  && selectionModelListener != null )
            oldModel.removeChangeListener(selectionModelListener);
          if( newModel != null && selectionModelListener != null )
            newModel.addChangeListener(selectionModelListener);
          
          if( getEditor() != null &&
              isEditable() )
          {
            // The editor is reloaded with this combo as the source, so its resulting notification
            // is not taken as a user edit.
            setSelectionSource(this);
            getEditor().setDate(getSelectedCalendar());
            setSelectionSource(null);
          }// if

          comboBox.revalidate();
          comboBox.repaint();
        }
        else
      	// editor has changed
        if( propertyName.equals("editor") &&
            comboBox.isEditable() )
        {
          // This branch runs only while editable. A non-editable combo shows the label, so the
          // editor is attached later when editing is turned on.
          IDateComboBoxEditor newEditor = (IDateComboBoxEditor)e.getNewValue();
          if( e.getOldValue() != null )
          {
            editor = (IDateComboBoxEditor)e.getOldValue();
            removeEditor();
            editor = newEditor;
          }
          addEditor();

          comboBox.revalidate();
          comboBox.repaint();
        }
        else
      	// editability has changed
        if(propertyName.equals("editable"))
        {
          if(comboBox.isEditable())
          {
          	// When editable, clicks should give focus to the editor component rather than to the
          	// combo itself; isFocusable follows the same rule.
          	comboBox.setRequestFocusEnabled(false);
            addEditor();
          }
          else
          {
          	comboBox.setRequestFocusEnabled(true);
            removeEditor();
          }

          updateToolTipTextForChildren();

          comboBox.revalidate();
          comboBox.repaint();
        }
        else
        if(propertyName.equals("enabled"))
        {
          boolean enabled = comboBox.isEnabled();
          if(editor != null)
            editor.getEditorComponent().setEnabled(enabled);
          if(pickerButton != null)
            pickerButton.setEnabled(enabled);
          comboBox.repaint();
        }
        else
        if(propertyName.equals("font"))
        {
          label.setFont(getFont());
          if(editor != null)
            editor.getEditorComponent().setFont(comboBox.getFont());
          comboBox.validate();
        }
        else
        if( propertyName.equals("ToolTipText") )
        {
          updateToolTipTextForChildren();
        }
      }// propertyChange()
   }// PropertyChangeHandler
   
   
   /**
    * This class listens for {@link Component#addFocusListener(FocusListener)}
    * Events being fired and attempts to funnel that into
    * a state change based on not having the focus.
    * <p>
    * This class is also a singleton per combo box instance.</p>
    */
   private
   class FocusHandler implements FocusListener
   {
      /**
       * This method is public as an implementation side effect.
       * do not call or add this directly.
       */
      public 
      void focusGained(FocusEvent e)
      {
        hasFocus = true;
        repaint();
   
        if(DateComboBox.this instanceof Accessible)
        {
          AccessibleContext ac =
            DateComboBox.this.getAccessibleContext();
          
          if(ac != null)
            ac.firePropertyChange(
              AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
              null,
              AccessibleState.FOCUSED
            );
        }// if
      }// focusGained()
   
      /**
       * This method is public as an implementation side effect.
       * do not call or add this directly.
       */
      public
      void focusLost(FocusEvent e)
      {
        hasFocus = false;
        // A temporary loss keeps the popup open; only a permanent loss closes it.
        if(!e.isTemporary())
          setPopupVisible(false);
        repaint();
   
        if(DateComboBox.this instanceof Accessible)
        {
          AccessibleContext ac =
            DateComboBox.this.getAccessibleContext();
   
          if(ac != null)
            ac.firePropertyChange(
              AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
              AccessibleState.FOCUSED,
              null
            );
        }// if
      }// focusLost()
   }// FocusHandler


   /**
    * This class listens for focus changes on the {@link BasicDateComboBoxEditor}
    * and reacts accordingly.
    * This class is also a singleton for each {@link IDateComboBoxEditor} instance. 
    * That means that instances of {@link EditorFocusListener}
    * and an {@link IDateComboBoxEditor} instances must be related one to
    * one for proper function.
    */
   private static
   class EditorFocusListener
   extends FocusAdapter
   implements Runnable
   {
     /**
      * Constructs a singleton, binding an owner
      * to a behaviour.
      */
     private
     EditorFocusListener(DateComboBox owner)
     {
       this.owner = owner;
     }// EditorFocusListener
     
     private final DateComboBox owner;

     /**
      * Checks the editor for a changed date later on the event thread.
      */
     public
     void focusLost(FocusEvent e)
     {
       // Temporary focus loss, such as switching windows, is not treated as finishing an edit.
       if(e.isTemporary())
         return;
       
       // The check runs later on the event thread, after the current focus change and any events
       // already queued have been handled.
       SwingUtilities.invokeLater(this);
     }// focusLost()
     
     /**
      * Fires when it is appropriate to fire
      * changed events 
      */
     public
     void run()
     {
       maybeFireEditorChanged();
     }// run()

     /**
      * Fires event appropriately.
      */
     private
     void maybeFireEditorChanged()
     {
       IDateComboBoxEditor editor = owner.getEditor();
       Calendar date = editor.getDate();
       Calendar oldDate = owner.getSelectedCalendar();

       // When both dates are null nothing changed. Otherwise the dates are compared with
       // CalendarMath.isSameDate, and only a real difference commits the edit through
       // editorChanged.
       if( (oldDate != null || date != null) &&
           !CalendarMath.isSameDate(oldDate, date))
         owner.editorChanged();
     }// maybeFireEditorChanged()
   }// EditorFocusListener


  /**
   * This class knows how to process then pass on
   * the bookeing behind key presses.  The key events
   * determined to be keys to handle are 'normal' keys
   * that can safely be represented as a printable text
   * character.
   */
  private static
  class KeyHandler
  extends KeyAdapter
  {
    private final  DateComboBox owner;
    /**
     * Informs this class of the instance it
     * is servicing.
     */
    private
    KeyHandler(DateComboBox owner)
    {
      this.owner = owner;
    }// KeyHandler(DateComboBox)
    
    
    /**
     * Determines if <code>e</code> is a challenger for the matching system.
     * This returns true if no modifiers other than shift are down, otherwise
     * false is returned.
     */
    boolean isTypeAheadKey(KeyEvent e) {
      // Shift is allowed, so capital letters count. Alt, Control or Meta mark a shortcut, which is
      // left alone.
      return(!e.isAltDown() && !e.isControlDown() && !e.isMetaDown());
    }

    public 
    void keyPressed(KeyEvent e)
    {
      if (owner.isEnabled()) 
      {
        // selectWithKeyChar returns false, so this never consumes the event and keys go on to
        // other listeners.
        if( !owner.isNavigationKey(e.getKeyCode()) &&
            isTypeAheadKey(e) &&
            owner.selectWithKeyChar(e.getKeyChar()) )
        {
          e.consume();
        }
      }
    }
  }// KeyHandler
  

    /**
     * Maps a typed key to an index in the given model.
     */
    public interface IKeySelectionManager 
    {
      public 
      int selectionForKey(char aKey, ComboBoxModel aModel);
    }
    
    
  /**
   * Shows the popup if it is not already visible.
   */
  static
  class DownAction
  extends AbstractAction
  {
      public
      void actionPerformed(ActionEvent e)
      {
        DateComboBox comboBox = (DateComboBox)e.getSource();
        
        if( comboBox.isEnabled() )
        {
          // The popup is placed relative to the combo's screen position, so nothing opens while
          // the combo is not showing.
          if( !comboBox.isShowing() )
            return;
          
          if(!comboBox.isPopupVisible())
          {// pop up
            comboBox.setPopupVisible(true);
          }
        }// if
      }// actionPerformed()
  }// DownAction


  /**
   * Selects the previous item in the list.
   * Right now this is a no-op since we have no list of dates.
   */
  static
  class UpAction
  extends AbstractAction
  {
      public
      void actionPerformed(ActionEvent e)
      {
        DateComboBox comboBox = (DateComboBox)e.getSource();
        
        if( comboBox.isEnabled() && comboBox.isPopupVisible() )
        {
        }// if
      }// actionPerformed()
  }// UpAction


  /**
   * Hides a visible popup, otherwise passes Enter on to the root pane.
   */
  static
  class EnterAction
  extends AbstractAction
  {
    public
    void actionPerformed(ActionEvent e)
    {
      DateComboBox comboBox = (DateComboBox)e.getSource();
      
      if( !comboBox.isEnabled() )
        return;

      if( comboBox.isPopupVisible() )
      {
        comboBox.setPopupVisible(false);
      }
      else
      {
        // With no popup showing, Enter is handed to the root pane's window-level binding, so a
        // default button still responds while this combo has focus. The original event is passed
        // through.
        JRootPane root = SwingUtilities.getRootPane(comboBox);

        if( root != null )
        {
          InputMap im = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
          ActionMap am = root.getActionMap();

          if( im != null && am != null )
          {
            Object obj = im.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

            if( obj != null )
            {
              Action action = am.get(obj);

              if( action != null )
              {
                action.actionPerformed(e);
              }
            }
          }
        }
      }// if
    }// actionPerformed()
    
   }// EnterAction


   /**
    * The action method implementations are public
    * as an implementation side effect.
    */
  static
  class AltAction
  extends AbstractAction
  {
      public
      void actionPerformed(ActionEvent e)
      {
        DateComboBox comboBox = (DateComboBox)e.getSource();
        // Alt toggles: it opens a hidden popup and closes a visible one.
        if(comboBox.isEnabled())
          comboBox.setPopupVisible(!comboBox.isPopupVisible());
      }// actionPerformed()
  } // AltAction


  /**
   * Hides the popup by calling {@link DateComboBox#setPopupVisible(boolean visible)}
   * with an argument of <code>false</code> if a call to <code>dateCombo.isPopupVisible()</code>
   * returns <code>true</code>.
   * 
   * @see Action
   * @see AbstractAction
   */
  static
  class HidePopupAction
  extends AbstractAction
  {
      private final DateComboBox owner;

      /**
       * Creates an action bound to an owner. 
       */
      HidePopupAction(DateComboBox owner)
      {
        this.owner = owner;
      }// HidePopupAction(DateComboBox)
      
      /**
       * This method is public as an implementation side effect.
       * do not call or add this directly.
       */
      public
      void actionPerformed(ActionEvent e)
      {
	 if (isEnabled())
	     owner.setPopupVisible(false);
      }// actionPerformed()
      
      /**
       * This method is public as an implementation side effect.
       * do not call or add this directly.
       */
      public
      boolean isEnabled()
      {
        return owner.isPopupVisible();
      }// isEnabled()
  } // HidePopupAction


   /**
    * Selects the space to popup or hide of the combo box.
    */
  static
  class SpaceAction
  extends AltAction
  {
    public
    void actionPerformed(ActionEvent e)
    {
      DateComboBox comboBox = (DateComboBox)e.getSource();
      
      // In an editable combo, space belongs to the editor's text. Only a non-editable combo
      // toggles the popup with it.
      if( !comboBox.isEditable() )
        super.actionPerformed(e);// pass on
    }// actionPerformed()
    
  }// SpaceAction


   /**
    * Placeholder for the Home, End, Page Up and Page Down keys;
    * currently does nothing.
    */
   static
   class NavigationalAction extends AbstractAction {
       /** the key code this action is bound to */
       int keyCode;
   
       NavigationalAction(int keyCode) {
           this.keyCode = keyCode;
       }
   
       public void actionPerformed(ActionEvent ev)
       {
          DateComboBox comboBox = (DateComboBox)ev.getSource();
       }// actionPerformed()
   }// NavigationalAction


}// DateComboBox
