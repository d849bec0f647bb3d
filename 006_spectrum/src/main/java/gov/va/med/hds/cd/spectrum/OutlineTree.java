package gov.va.med.hds.cd.spectrum;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTree that places each tooltip over the node text and wires up drag and drop.
 */
public class OutlineTree extends javax.swing.JTree 
{
	//constants used for determining where to place toolTip
	private static final int
		VERTICAL_TOOLTIP_MARGIN= 7;
	private static final int
		HORIZONTAL_TOOLTIP_MARGIN = 4;
	
	private DragSource dragSource = null;

	public OutlineTree() {
		super();
	}
	public OutlineTree(final Object[] value) {
	    super(value);
	}
	public OutlineTree(final Vector value) {
	    super(value);
	}
	public OutlineTree(final Hashtable value) {
	    super(value);
	}
	public OutlineTree(TreeNode root) {
	    super(root);
	}
	public OutlineTree(TreeNode root, boolean asksAllowsChildren) {
	    super(root, asksAllowsChildren);
	}
	public OutlineTree(TreeModel newModel) {
	    super(newModel);
	}
	
	/**
	 * This registers each listener on every call, and dsl goes onto this tree's own DragSource.
	 * A second call therefore delivers every event twice.
	 */
	public void initializeDnD(	TreeSelectionListener tsl,
								DragGestureListener dgl,
								DropTargetListener dtl,
								DragSourceListener dsl
								)
	{
		addTreeSelectionListener(tsl);
		
		//the action constants must be ORed together
		dragSource = new DragSource();
		dragSource.addDragSourceListener(dsl);			//dragSourceListener
		DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(	this,
															DnDConstants.ACTION_COPY_OR_MOVE,	//actions
															dgl									//dragGestureListener
															);
		dgr.setSourceActions(dgr.getSourceActions() & ~4);

		// The DropTarget constructor attaches itself to this tree, so no reference has to be kept.
		new DropTarget(	this,							//drop target
						dtl									//dropTargetListener
						);
	}

	/**
	* Over ridden method from JComponent, sets the location
	* that the tooltip appears at.  The MouseEvent is the rollover that
	* just occured.  This method, takes the mouse coordinates and determines the
	* tree node at that location.  Gets the node's renderer from Java's method
	* and from that can get the total bounds of the node.  JTree method gives the
	* text of the node in relative coordinates.  Need an extra insets adjustment
	* of something, so looks nicer aesthetically at the end.
	*
	* @param event the mouse rollover event.
	* @return a Point, which is where to put the upper left hand corner of the tooltip.
	*/
	public Point getToolTipLocation(MouseEvent event)
	{
		
		//get current mouse coords
		if (null == event) return null;
		Point p = event.getPoint();
		//what node did the mouse rollover just occur at
		int selRow = this.getRowForLocation(p.x,
  											p.y
  										   );
  		//get node renderer	
  		TreeCellRenderer r = this.getCellRenderer();
  		// Returning null lets Swing use its default tooltip placement, here when the mouse is off
  		// every row or there is no renderer.
  		if (-1 == selRow || null == r) return null;
  		
  			
  		//get the path for the node
  		TreePath path = this.getPathForRow(selRow);
  		Object lastPath = path.getLastPathComponent();
  
  		//and now get all the info about the renderer for the component it draws
  		Component rComponent = r.getTreeCellRendererComponent(	this,
  															lastPath,
  															isRowSelected(selRow),
  															isExpanded(selRow),
  															getModel().isLeaf(lastPath),
  															selRow,
  															true //hasFocus, doesn't actually matter here
  															);
  	   // Only OutlineRenderer can report where its text lies.
  	   if (!(rComponent instanceof OutlineRenderer)) return null;
  	   
  	   //get the bounds of the entire component
  	   Rectangle pathBounds = ((JTree) this).getPathBounds(path);
  	   // The text bounds are relative to the renderer, so the row bounds in the tree are added to
  	   // them.
  	   Rectangle textBounds = ((OutlineRenderer)rComponent).getTextRectangle(this.getGraphics());
  	   
  	   // For example, a row at x=40 with text at x=20 inside the renderer puts the tooltip at
  	   // x=56. The tooltip also sits 7 pixels below the top of the text.
  	   return new Point(pathBounds.x + textBounds.x - HORIZONTAL_TOOLTIP_MARGIN,
  	   					pathBounds.y + textBounds.y + VERTICAL_TOOLTIP_MARGIN
  	   					);
  	   
	}
	public void setLineStyle(String lineStyle)
	{
		// The Metal look and feel reads this client property, with values such as "Angled",
		// "Horizontal" or "None".
		putClientProperty("JTree.lineStyle", lineStyle);		
	}
	
	public DragSource getDragSource()
	{
		// This is null until initializeDnD has run.
		return dragSource;
	}
}
