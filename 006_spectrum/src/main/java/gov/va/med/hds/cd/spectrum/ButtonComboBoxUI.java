/*
 * Gives a Metal combo box an arrow button that shows its border only while the mouse is over it.
 * createArrowButton keeps the button's own border as the active border and puts on an empty border
 * of the same insets. One shared listener swaps the two borders on enter and exit. The getters
 * hand both borders and the button to the owning combo box.
 */
package gov.va.med.hds.cd.spectrum;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.metal.MetalComboBoxUI;

class ButtonComboBoxUI extends MetalComboBoxUI
{
	public Border getActiveBorder() {return activeBorder;}

	public Border getInactiveBorder() {return inactiveBorder;}

	public JButton getArrowButton() {return arrowButton;}

	protected JButton createArrowButton()
	{
		JButton button = super.createArrowButton();
		activeBorder = button.getBorder();
		Insets in = button.getInsets();
		// The empty border copies the real border's insets, so the button keeps the same size
		// whether or not its border is drawn.
		inactiveBorder = BorderFactory.createEmptyBorder(in.top, in.left, in.bottom, in.right);
		button.setBorder(inactiveBorder);
		button.addMouseListener(new ArrowButtonMouseListener(this));
		return button;
	}

	protected Border activeBorder;
	protected Border inactiveBorder;

	/**
	 * Keeps the UI rather than copies of the borders, so each event reads whatever activeBorder
	 * and inactiveBorder hold at that moment.
	 */
	private static class ArrowButtonMouseListener extends MouseInputAdapter
	{
		private final ButtonComboBoxUI owner;

		private ArrowButtonMouseListener(ButtonComboBoxUI owner) {this.owner = owner;}

		public void mouseEntered(MouseEvent e)
		{
			super.mouseEntered(e);
			if (!(e.getSource() instanceof JComponent))
				return;

			JComponent source = (JComponent)e.getSource();
			source.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			source.setBorder(owner.activeBorder);
		}

		public void mouseExited(MouseEvent e)
		{
			super.mouseExited(e);
			if (!(e.getSource() instanceof JComponent))
				return;

			JComponent source = (JComponent)e.getSource();
			Component parent = SwingUtilities.getRoot(source);
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			source.setBorder(owner.inactiveBorder);

			// forward the mouse exit event to the parent.
			Component comboBox = source.getParent();
			// The exit is first converted into the combo box's coordinate space, so the combo box
			// gets an event whose point is relative to itself.
			comboBox.dispatchEvent(SwingUtilities.convertMouseEvent(source, e, comboBox));
		}

		public void mouseClicked(MouseEvent e)
		{
			super.mouseExited(e);
			if (!(e.getSource() instanceof JComponent))
				return;

			JComponent source = (JComponent)e.getSource();
			Component parent = SwingUtilities.getRoot(source);
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
