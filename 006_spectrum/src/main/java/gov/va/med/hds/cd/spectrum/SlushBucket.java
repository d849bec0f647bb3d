/*
 * Builds a two-list picker panel: the left list comes from a caller-supplied model and feeds picks
 * into a right-hand list that the panel owns. The left list's action event and the ">" button both
 * add its current item on the right, and duplicates are refused. Clicking on the right list or
 * pressing "<" removes the selected entry, "<<" empties it, and dragging reorders it. The
 * constructor's build order matters, because the left list hooks its listener onto a button made
 * earlier.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;

public class SlushBucket extends javax.swing.JPanel {
	/**
	 * Left-hand source list, built over the caller's model; its action events add items on the
	 * right.
	 */
	DoubleLookupListBox longList;
	JList selectedItems;
	/**
	 * Backing model of the right-hand list; it holds each picked string once.
	 */
	DefaultListModel selectedItemModel;
	
	JButton addItem, removeItem, addAllItems, removeAllItems;

	public SlushBucket(ListModel l) {
		super();
		setLayout(new java.awt.BorderLayout(  ));
		// The button panel must be built before makeLongList, which attaches its listener to
		// addItem; reversing the order would throw a NullPointerException.
		Component buttonPanel = buildButtonPanel(  );
		makeLongList( l );
		makeSelectedList(  );
		add(longList, BorderLayout.WEST);
		add(buttonPanel, BorderLayout.CENTER);
		add(new JScrollPane(selectedItems), BorderLayout.EAST);
		// Runs after the field initializer, so a new panel removes on a single click even though
		// clickCountToRemove starts at 2.
		setQuick(true);
	}
	
	/**
	 * if set, then clicking one time on the selected item list removes
	 * an item, if not set, two clicks removes an item.
	 */
	public void setQuick(boolean quick) {
		clickCountToRemove = quick ? 1 : 2;
		// Also passed to the left list, so one setting governs the click count on both sides.
		longList.setClickCountToFire(clickCountToRemove);
	}
	private int clickCountToRemove = 2;
	
	private void makeLongList(ListModel l) {
		longList = new DoubleLookupListBox( null,
				l,
				false
		);
		// One shared listener, so an action on the left list and the ">" button take the same add
		// path.
		ActionListener listener = new ActionListener(  ){
			public void actionPerformed(ActionEvent e) {
				addSelectedItem(  );
			}
		};
		longList.addActionListener(listener );
		addItem.addActionListener(listener);
	}
	
	private int ignoreIndex = -1;
	private boolean watchDrag = false;
	
	private void makeSelectedList() {
		selectedItemModel = new DefaultListModel<>();
		// Single selection, so the remove and drag code work with a single index.
		selectedItems = new DragReorderList( this, selectedItemModel );
		selectedItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The prototype fixes the cell width from this string, rather than measuring every
		// element.
		selectedItems.setPrototypeCellValue(
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		selectedItems.addMouseListener(
				new MouseAdapter(  ){
					@Override
					public void mouseClicked(MouseEvent e) {
						maybeFireItemRemoved(e);
					}
				}
		);
	}
	final void maybeFireItemRemoved(MouseEvent e) {
		// An exact match, not a minimum: in quick mode the first click of a double click removes
		// the item (count 1), and the second click (count 2) does nothing more.
		if (e.getClickCount() == clickCountToRemove) {
			removeSelectedItem(  );
		} 
	}
	
	/**
	 * Stacks the buttons in one GridBag column between two blank labels; every row has weight 1.0,
	 * so the buttons stay centred vertically as the panel grows.
	 */
	private Component buildButtonPanel() {
		GridBagConstraints oConst;
		
		Container oPanel   = new JPanel();
		GridBagLayout oLayout = new GridBagLayout();
		oPanel.setLayout(oLayout);
		JLabel topFiller = new JLabel();
		topFiller.setText(" ");
		oPanel.add(topFiller);
		oConst = new GridBagConstraints();
		oConst.gridx = 0;
		oConst.gridy = 0;
		oConst.weightx = 1.0;
		oConst.weighty = 1.0;
		oConst.fill = GridBagConstraints.BOTH;
		oLayout.setConstraints( topFiller, oConst);
	
		addItem = new JButton(">");
		oPanel.add(addItem);
		oConst = new GridBagConstraints();
		oConst.gridx = 0;
		oConst.gridy = 1;
		oConst.weightx = 1.0;
		oConst.weighty = 1.0;
		oConst.fill = GridBagConstraints.BOTH;
		oConst.insets.top = 5;
		oConst.insets.left = 5;
		oConst.insets.right = 5;
		oConst.insets.bottom = 5;
		oLayout.setConstraints( addItem, oConst );

		addAllItems = new JButton(">>");
		addAllItems.setEnabled( false ); // tmp disable
		oPanel.add(addAllItems);
		oConst = new GridBagConstraints();
		oConst.gridx = 0;
		oConst.gridy = 2;
		oConst.weightx = 1.0;
		oConst.weighty = 1.0;
		oConst.fill = GridBagConstraints.BOTH;
		oConst.insets.left = 5;
		oConst.insets.right = 5;
		oConst.insets.bottom = 5;
		oLayout.setConstraints( addAllItems, oConst );

		removeItem = new JButton("<");
		oPanel.add(removeItem);
		oConst = new GridBagConstraints();
		oConst.gridx = 0;
		oConst.gridy = 3;
		oConst.weightx = 1.0;
		oConst.weighty = 1.0;
		oConst.fill = GridBagConstraints.BOTH;
		oConst.insets.left = 5;
		oConst.insets.right = 5;
		oConst.insets.bottom = 5;
		oLayout.setConstraints( removeItem, oConst );
	
		removeAllItems = new JButton("<<");
		oPanel.add(removeAllItems);
		oConst = new GridBagConstraints();
		oConst.gridx = 0;
		oConst.gridy = 4;
		oConst.weightx = 1.0;
		oConst.weighty = 1.0;
		oConst.fill = GridBagConstraints.BOTH;
		oConst.insets.left = 5;
		oConst.insets.right = 5;
		oConst.insets.bottom = 5;
		oLayout.setConstraints( removeAllItems, oConst );
	
		JLabel bottomFiller = new JLabel();
		bottomFiller.setText(" ");
		oPanel.add(bottomFiller);
		oConst = new GridBagConstraints();
		oConst.gridx = 0;
		oConst.gridy = 5;
		oConst.weightx = 1.0;
		oConst.weighty = 1.0;
		oConst.fill = GridBagConstraints.BOTH;
		oLayout.setConstraints( bottomFiller, oConst);
		
		removeItem.addActionListener( new ActionListener(  ){
			public void actionPerformed(ActionEvent e) {
				removeSelectedItem(  );
			}
		} );
		
		removeAllItems.addActionListener( new ActionListener(  ){
			public void actionPerformed(ActionEvent e) {
				removeAllItems(  );
			}
		} );
		
		return oPanel;
	}
	
	private void addSelectedItem() {
		String selectedItem = longList.getCurrentItem(  );
		// A null or empty current item is ignored.
		if (selectedItem == null || selectedItem.length(  ) == 0) return;
		// A duplicate is silently skipped, and the left list's current item then stays set,
		// because it is cleared only after a real add.
		if (!selectedItemModel.contains( selectedItem ) ){
			selectedItemModel.addElement(  selectedItem  );
			longList.clearCurrentItem(  );
		}
	}
	
	private void removeSelectedItem() {
		String selectedItem = (String) 
		selectedItems.getSelectedValue();
		if (selectedItem == null || selectedItem.length(  ) == 0) return;
		// Because adds reject duplicates, removing the first equal element removes the only copy.
		selectedItemModel.removeElement(  selectedItem  );
		ignoreIndex = selectedItems.getSelectedIndex(  );
	}
	
	private void removeAllItems() {
		selectedItemModel.removeAllElements(  );
	}
	
    public static class DragReorderList 
    	extends javax.swing.JList
	{
    	DefaultListModel listModel;
    	int from;
    	private final SlushBucket bucket;
    	
    	/**
    	 * The index of the selection at mouse press becomes the drag origin. Each drag event then
    	 * swaps the origin element with the one now selected and moves the origin there. Example:
    	 * in [A,B,C], pressing A and dragging to C gives [B,A,C], then [B,C,A].
    	 */
    	public DragReorderList(SlushBucket bucket, DefaultListModel m) {
			super( m );
			this.bucket = bucket;
			from = -1;
			listModel = m;
			addMouseListener(
					new MouseAdapter(  ) {
						@Override
						public void mousePressed(MouseEvent m) {
							from = getSelectedIndex(  );
						}
					}
			);
			// dragging swaps the dragged item with the one under the selection
			addMouseMotionListener(
					new MouseMotionAdapter(  ){
						@Override
						public void mouseDragged(MouseEvent m) {
							int to = getSelectedIndex(  );
							if (to == from) return;
							Object fromObj  = listModel.getElementAt( from );
							Object toObj  = listModel.getElementAt( to );
							listModel.setElementAt( fromObj, to );
							listModel.setElementAt( toObj, from );
							from = to;
						}
					}
			);
		}
	    
	}

	public static final void main(String[] args) {
		// Exactly one argument, a file path, is required; any other count prints the usage text
		// and exits with status 0.
		if (args.length != 1) {
			System.out.println("Usage: java gov.va.med.hds.swingEx.SlushBucket listFileName");
			System.out.println("    where listFileName is the name of a text file containing the");
			System.out.println("    items to display in the list, one item per line");
			System.exit(0);
		}
		
		try {
			JFrame frame = new JFrame("Slush Bucket Test");
			frame.getContentPane(  ).add( 
					new SlushBucket(new FileListModel( args[0] ))
					, BorderLayout.CENTER
			);
			frame.pack();
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.show();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * A fixed, read-only model: lines are loaded and sorted once, and because the listener methods
	 * do nothing, later changes to the list are never announced.
	 */
	public static class FileListModel implements ListModel {
		ArrayList list = new ArrayList(  );
		public FileListModel(String filename) throws IOException {
			this( new File( filename ) );
		}
		public FileListModel(File f) throws IOException {
			// Every line is kept as one item, blank lines and repeats included; try-with-resources
			// closes the reader even when reading fails.
			try (BufferedReader r = new BufferedReader( new FileReader( f ) )) {
				String item;
				while ((item = r.readLine(  )) != null) list.add( item );
			}
			// Case-insensitive order, the order the long list's search needs.
			Collections.sort( list, String.CASE_INSENSITIVE_ORDER );
		}
		public int getSize() {
			return list.size(  );
		}
		public Object getElementAt(int index) {
			return list.get( index );
		}
		public void addListDataListener(ListDataListener l) {}
		public void removeListDataListener(ListDataListener l) {}
	}
	
}
