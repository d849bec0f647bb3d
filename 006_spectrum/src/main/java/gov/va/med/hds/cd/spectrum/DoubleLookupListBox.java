/*
 * A typeahead lookup: a text field above a list, where typing scrolls the list to the nearest
 * match and fills in the rest of that item. Each key press restarts a one-shot 100 ms timer in
 * KeypressListener, so autoCompleteCurrentText runs once per pause in typing. It binary-searches
 * the model, which must already be sorted case-insensitively. The list cannot take focus, so arrow
 * and paging keys typed in the field move its selection, and ListListener copies each selection
 * back into the field. Enter, or a mouse click with clickCountToFire clicks, sends the field's
 * text to every registered ActionListener.
 */
package gov.va.med.hds.cd.spectrum;

import gov.va.med.hds.cd.spectrum.text.GenericDocumentFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.PlainDocument;

public class DoubleLookupListBox extends JPanel
{
	public DoubleLookupListBox(JRootPane rp, ListModel l) {this(rp, l, true);}

	public DoubleLookupListBox(JRootPane rp, ListModel l, boolean popup)
	{
		isPopup = popup;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));			// when using a box layout, the components
																	// are placed vertically on top of each other.

		// create the text field
		textField = new MyJTextField(this);
		Dimension h = textField.getPreferredSize();
		// A very wide maximum lets the vertical BoxLayout stretch the field across the panel,
		// while its height stays at the preferred height.
		h.width = 10000;
		textField.setMaximumSize(h);
		textField.addKeyListener(new KeypressListener());
		textField.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e) {}
				public void focusLost(FocusEvent e)
				{
					if (!e.isTemporary())						// we don't honor temporary focus losses.
						doneWithField();
				}
			});
		add(textField);

		// create the list, in a scrollpane.
		listModel = l;
		// The list shares the caller's model, and findItem depends on that model being sorted
		// case-insensitively.
		listBox = new UnfocusableList(this, l);
		// With a prototype value, the list sizes every cell from this string, which gives page() a
		// fixed cell height to divide by.
		listBox.setPrototypeCellValue("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		listBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listBox.addListSelectionListener(new ListListener());
		scrollPane = new JScrollPane(listBox);

		// place the scroll pane into the correct location.
		if (isPopup)
		{
			System.err.println("Warning! popup lookup list boxes aren't fully supported yet!");
			JMenuBar bar = new JMenuBar();
			popupWindow = new JMenu("Popup");
			popupWindow.add(scrollPane);
			bar.add(popupWindow);
			bar.setMaximumSize(new Dimension(1000,0));
			bar.setMinimumSize(new Dimension(0,0));
			bar.setPreferredSize(new Dimension(1,0));
			add(bar);

			// while the popup is visible, key events on the root pane are routed to the text field.
			KeyEventRouter router = new KeyEventRouter();
			// Only the popup menu is routed, and only while it is showing, so keys typed on the
			// root pane reach the text field then.
			router.addRouting(popupWindow, textField);
			rp.addKeyListener(router);

			// when you click on an item, it should "fire a click" and close the popup.
			listBox.addMouseListener(
				new MouseAdapter()
				{
					public void mouseClicked(MouseEvent e)
					{
						doneWithField();		// closes the popup.
						fireActionPerformed();
					}
				});
		}
		else
		{
			add(Box.createVerticalStrut(2));
			add(scrollPane);

			// when you click on an item, it should "fire a click".
			listBox.addMouseListener(
				new MouseAdapter()
				{
					public void mouseClicked(MouseEvent e) {maybeFireActionPerformed(e);}
				});
		}
		// A 2-pixel strut is added last in both layouts, leaving a small gap below the list or the
		// menu bar.
		add(Box.createVerticalStrut(2));
	}

	/** get the contents of the text box */
	public String getCurrentItem()
	{
		return textField.getText();
	}

	/** clear the contents of the text box */
	public void clearCurrentItem()
	{
		textField.setText("");
	}

	// =======================================================
	// ACTION FIRING MECHANISM
	// =======================================================
	/** the number of mouse clicks required to fire an action (by default, 2) */
	private int clickCountToFire = 2;

	public void setClickCountToFire(int count) {clickCountToFire = count;}

	public int getClickCountToFire() {return clickCountToFire;}

	/** if the mouse click count equals {@link #getClickCountToFire()}, fire an action */
	final void maybeFireActionPerformed(MouseEvent e)
	{
		// With the default of 2, only a double-click fires. A single click still selects the item
		// through ListListener.
		if (e.getClickCount() == clickCountToFire)
			fireActionPerformed();
	}

	private String lastCompletedText = "";

	public void autoCompleteCurrentText(boolean suppressAppend)
	{
		String text = textField.getText();										// do nothing if no text has changed
		// Stops repeated work when the timer fires again for the same text, ignoring case. Since
		// the last text is only stored when appending is allowed, a backspace pass never blocks a
		// later fill.
		if (text.equalsIgnoreCase(lastCompletedText))
			return;

		// An empty model would make findItem's end index -1 and getElementAt fail, so nothing is
		// done.
		if (listModel.getSize() == 0)
			return;

		int pos = findItem(text);
		// The list is scrolled first, so even when appending is suppressed, the nearest match is
		// at the top of the view.
		scrollPane.getVerticalScrollBar().setValue(listBox.indexToLocation(pos).y);
		listBox.clearSelection();
		if (suppressAppend)															// do nothing at all *after* making
			return;																	// sure the list box is scrolled where we want it to

		String foundItem = listModel.getElementAt(pos).toString();
		if (foundItem.toUpperCase().startsWith(text.toUpperCase()))						// if the first few characters are the same,
		{
			textField.setText(foundItem);												// copy the new item into the text field and selected
			// Example: typed "ap" matched "Apple", so the field shows "Apple" with "ple" selected
			// (2 to 5). The next typed key replaces the selected tail.
			textField.select(text.length(), foundItem.length());					// the remainder of the text.
		}

		lastCompletedText = text;
	}

	private int findItem(String item)
	{
		int beg = 0;
		int end = listModel.getSize() - 1;
		// The loop narrows to the first item not less than item. With items Apple, Banana, Cherry,
		// "b" ends at index 1. Text past the last item returns the last index, not one past it.
		while (beg < end)									// standard binary search.
		{
			int mid = (beg + end) / 2;
			int cmp = item.compareToIgnoreCase(listModel.getElementAt(mid).toString());
			if      (cmp<0) {end = mid;}
			else if (cmp>0)	{beg = mid+1;}
			else            {return mid;}
		}

		return beg;
	}

	/**
	 * Hides any popup and moves the caret to the end, leaving any filled-in text as typed text
	 * rather than a selection.
	 */
	public void doneWithField()
	{
		if (popupWindow != null)
			popupWindow.setPopupMenuVisible(false);

		String text = textField.getText();
		int len = text.length();
		textField.select(len, len);			// deselect all
		textField.setCaretPosition(len);
	}

	private void page(int direction)
	{
		// used when the list is NOT focused.
		JScrollBar sb = scrollPane.getVerticalScrollBar();
		int selectedIndex = listBox.getSelectedIndex();
		if (selectedIndex == -1)
			sb.setValue(sb.getValue()+direction*sb.getBlockIncrement(direction));
		else
		{
			// Turns the scroll bar's block step into rows. Example: a block increment of 160 and
			// cells 16 high move the selection 10 rows, kept within 0 and size-1.
			selectedIndex += direction*sb.getBlockIncrement(direction)/listBox.getFixedCellHeight();
			if (selectedIndex < 0)
				selectedIndex = 0;
			else if (selectedIndex >= listModel.getSize())
				selectedIndex = listModel.getSize()-1;

			listBox.setSelectedIndex(selectedIndex);
			listBox.ensureIndexIsVisible(selectedIndex);
		}
	}

	private void arrow(int direction)
	{
		int selectedIndex = listBox.getSelectedIndex();
		// With no selection, the first key press selects the top visible row instead of moving
		// from it.
		if (selectedIndex < 0)
			selectedIndex = listBox.getFirstVisibleIndex();
		else
		{
			selectedIndex += direction;
			if (selectedIndex >= listModel.getSize())
				selectedIndex = listModel.getSize()-1;
		}

		listBox.setSelectedIndex(selectedIndex);
		listBox.ensureIndexIsVisible(selectedIndex);
	}

	private MyJTextField textField;
	private JList listBox;
	private ListModel listModel;
	private JScrollPane scrollPane;
	private boolean isPopup;
	private JMenu popupWindow;

	// to receive events when the value changes
	HashSet actionListeners = null;
	public void addActionListener(ActionListener l)
	{
		if (actionListeners==null)
			actionListeners = new HashSet();
		actionListeners.add(l);
	}
	public void removeActionListener(ActionListener l)
	{
		if (actionListeners!=null)
			actionListeners.remove(l);
	}

	public void fireActionPerformed()
	{
		if (actionListeners==null || actionListeners.size()==0)
			return;
		// The action command carries the text field's contents, not the list selection.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, textField.getText());
		// Listeners sit in a HashSet, so each is called once however often it was added, in no
		// fixed order.
		Iterator i = actionListeners.iterator();
		while(i.hasNext())
			((ActionListener)i.next()).actionPerformed(e);
	}

	private static class MyJTextField extends JTextField implements KeyEventDestination
	{
		private final DoubleLookupListBox owner;

		public MyJTextField(DoubleLookupListBox owner)
		{
			this.owner = owner;
			PlainDocument doc = new PlainDocument();
			doc.setDocumentFilter(new GenericDocumentFilter());
			setDocument(doc);
		}

		// process a key event in this component as a key event (not bound).
		public void dispatchKeyEvent(KeyEvent e)
		{
			// Handles the event as if typed here, then consumes it so the routing component does
			// nothing more with it.
			processKeyEvent(e);
			e.consume();
		}

		public void keyTyped(KeyEvent e) {dispatchKeyEvent(e);}
		public void keyPressed(KeyEvent e) {dispatchKeyEvent(e);}
		public void keyReleased(KeyEvent e) {dispatchKeyEvent(e);}
	}

	private interface KeyEventDestination
	{
		public void dispatchKeyEvent(KeyEvent e);
	}

	private static class DropDownMenuBar extends JMenuBar
	{
		MyJTextField f;
		private final DoubleLookupListBox owner;

		public DropDownMenuBar(DoubleLookupListBox owner, MyJTextField f)
		{
			this.owner = owner;
			this.f = f;
		}

		/**
		 * Sends every key event the menu bar gets to the text field.
		 */
		protected void processKeyEvent(KeyEvent e)
		{
			f.dispatchKeyEvent(e);
		}
	}

	private static class UnfocusableList extends JList
	{
		private final DoubleLookupListBox owner;

		public UnfocusableList(DoubleLookupListBox owner, ListModel l) {super(l); this.owner = owner;}

		/**
		 * Refusing focus keeps the caret in the text field, so typing continues while the list is
		 * scrolled or clicked.
		 */
		public boolean isFocusable() {return false;}
	}

	/**
	 * we keep a HashMap of which components are linked to which popup menus and route
	 * keyboard events appropriately.
	 */
	private class KeyEventRouter implements KeyListener
	{
		HashMap popupRouters = new HashMap();

		public void addRouting(JMenu menu, KeyEventDestination dest)
		{
			popupRouters.put(menu, dest);
		}

		public void keyTyped(KeyEvent e) {routeKeyEvent(e);}
		public void keyPressed(KeyEvent e) {routeKeyEvent(e);}
		public void keyReleased(KeyEvent e) {routeKeyEvent(e);}

		public void routeKeyEvent(KeyEvent e)
		{
			Iterator i = popupRouters.entrySet().iterator();
			while(i.hasNext())
			{
				Map.Entry entry = (Map.Entry)i.next();
				JMenu m = (JMenu)entry.getKey();
				// Only the first menu found showing its popup gets the event. When none is
				// showing, the event is left alone.
				if (m.isPopupMenuVisible())
				{
					KeyEventDestination dest = (KeyEventDestination)entry.getValue();
					dest.dispatchKeyEvent(e);
					break;
				}
			}
		}
	}

	private class KeypressListener implements KeyListener, ActionListener
	{
		private Timer timer;
		private boolean suppressAppend = false;

		public KeypressListener()
		{
			// The huge repeat delay never matters. With repeats off, the timer fires once, 100 ms
			// after the last restart.
			timer = new Timer(Integer.MAX_VALUE, this);
			timer.setRepeats(false);
			timer.setInitialDelay(100);
		}

		public void keyTyped(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}
		public void keyPressed(KeyEvent e)
		{
			// Any key but Enter opens a hidden popup, so typing shows the list.
			if (popupWindow!=null && e.getKeyCode()!=KeyEvent.VK_ENTER && !popupWindow.isPopupMenuVisible())
				popupWindow.doClick(0);

			switch(e.getKeyCode())
			{
				case KeyEvent.VK_DELETE:
					timer.stop();
					break;
				case KeyEvent.VK_BACK_SPACE:
					// Removing the filled-in selection first makes backspace act on the typed
					// text. The timer then only rescrolls, since suppressAppend stops a refill.
					if (textField.getSelectedText()!=null)
						textField.replaceSelection("");
					suppressAppend = true;							// no need to auto-fill here.
					timer.restart();
					break;
				case KeyEvent.VK_SHIFT:
					break;
				case KeyEvent.VK_ENTER:
					fireActionPerformed();
					// fall through
				case KeyEvent.VK_TAB:
					timer.stop();
					doneWithField();
					break;
				case KeyEvent.VK_PAGE_UP:
					timer.stop();
					page(-1);
					break;
				case KeyEvent.VK_PAGE_DOWN:
					timer.stop();
					page(1);
					break;
				case KeyEvent.VK_UP:
					timer.stop();
					arrow(-1);
					break;
				case KeyEvent.VK_DOWN:
					timer.stop();
					arrow(1);
					break;
				case KeyEvent.VK_HOME:
					// Only Ctrl alone counts. Without it, Home and End are left to the text field
					// to move the caret.
					if (e.getModifiers()==KeyEvent.CTRL_MASK)
					{
						timer.stop();
						listBox.setSelectedIndex(0);
						listBox.ensureIndexIsVisible(0);
					}
					break;
				case KeyEvent.VK_END:
					if (e.getModifiers()==KeyEvent.CTRL_MASK)
					{
						timer.stop();
						listBox.setSelectedIndex(listModel.getSize()-1);
						listBox.ensureIndexIsVisible(listModel.getSize()-1);
					}
					break;
				default:
					// Ordinary keys allow autofill again and push the lookup back another 100 ms.
					suppressAppend = false;							// autofill is ok.
					timer.restart();
			}
		}

		public void actionPerformed(ActionEvent e)
		{
			autoCompleteCurrentText(suppressAppend);
		}
	}

	private class ListListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if (listBox.getSelectedValue() != null)
			{
				textField.setText(listBox.getSelectedValue().toString());
				// Selecting all the copied text lets the next typed character replace it.
				textField.selectAll();
			}
		}
	}

	public static final void main(String[] args)
	{
		if (args.length != 1)
		{
			System.out.println();
			System.out.println("Usage: java gov.va.med.hds.swingEx.DoubleLookupListBox listFileName");
			System.out.println();
			System.out.println("    where listFileName is the name of a text file containing the");
			System.out.println("    items to display in the list, one item per line");
			System.out.println();
			System.exit(0);
		}

		try
		{
			JFrame frame = new JFrame("Double Lookup List Box Test");
			frame.getContentPane().add(new DoubleLookupListBox(frame.getRootPane(),
				new FileListModel(args[0])), BorderLayout.CENTER);
			frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
			frame.pack(); frame.show();
		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
		}
	}

	public static class FileListModel implements ListModel
	{
		ArrayList list = new ArrayList();

		public FileListModel(String filename) throws IOException {this(new File(filename));}

		public FileListModel(File f) throws IOException
		{
			BufferedReader r = new BufferedReader(new FileReader(f));
			try
			{
				String item;
				while((item=r.readLine()) != null)
					list.add(item);
			}
			finally
			{
				r.close();
			}
			// The case-insensitive sort gives findItem the order its compareToIgnoreCase search
			// needs.
			Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
		}

		public int getSize() {return list.size();}
		public Object getElementAt(int index) {return list.get(index);}

		/**
		 * The contents are fixed once the file has been read, so listeners are never stored or
		 * told of changes.
		 */
		public void addListDataListener(ListDataListener l) {}
		public void removeListDataListener(ListDataListener l) {}
	}

	// -- the following methods, for the most part, simply duplicate operations of the JList
	public Object[] getSelectedItems() {return listBox.getSelectedValues();}
	public void setPrototypeCellValue(Object value) {listBox.setPrototypeCellValue(value);}
	public int  getFixedCellHeight() {return listBox.getFixedCellHeight();}
	public int  getFixedCellWidth() {return listBox.getFixedCellWidth();}
	public void setFixedCellHeight(int height) {listBox.setFixedCellHeight(height);}
	public void setFixedCellWidth(int width) {listBox.setFixedCellWidth(width);}
}
