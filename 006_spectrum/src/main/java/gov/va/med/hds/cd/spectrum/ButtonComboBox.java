package gov.va.med.hds.cd.spectrum;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ButtonComboBox extends JComboBox
{
	public ButtonComboBox()
	{
		super();
		initButtonComboBox();
	}

	public ButtonComboBox(Vector items)
	{
		super(items);
		initButtonComboBox();
	}

	private void initButtonComboBox()
	{
		// Sets the Metal theme globally, so every Metal component created afterwards also draws
		// its control info in white.
		MetalLookAndFeel.setCurrentTheme(new ButtonComboTheme(this));
		// The UI is kept in a field so the border and arrow getters can reach it; until this runs
		// they return null.
		setUI(ui = new ButtonComboBoxUI());
		setForeground(Color.white);
		setBackground(new Color(109, 114, 178));
		setEditable(false);
		setBorder(BorderFactory.createEmptyBorder());
	}

	public Border getActiveBorder()
	{
		return (null != ui) ? ui.getActiveBorder() : null;
	}

	public Border getInactiveBorder()
	{
		return (null != ui) ? ui.getInactiveBorder() : null;
	}

	public JButton getArrowButton()
	{
		return (null != ui) ? ui.getArrowButton() : null;
	}

	// theme that draws the control info color in white.
	static class ButtonComboTheme extends DefaultMetalTheme
	{
		private final ButtonComboBox owner;

		ButtonComboTheme(ButtonComboBox owner) {this.owner = owner;}

		public ColorUIResource getControlInfo()
		{
			return getWhite();
		}
	}

	/**
	 * Ignores the flag: the box is never editable.
	 */
	public void setEditable(boolean aFlag)
	{
		super.setEditable(false);
	}

	/**
	 * when an item is added to a button combo box, insert it at the beginning of the
	 * list and select it.
	 */
	public void addItem(Object anObject)
	{
		super.removeItem(anObject);							// if duplicate, don't want it twice.
		((DefaultComboBoxModel)getModel()).insertElementAt(anObject, 0);
		getModel().setSelectedItem(anObject);
	}

	/**
	 * return the selected item
	 */
	public String toString()
	{
		Object selectedItem = getSelectedItem();
		return null != selectedItem ? selectedItem.toString() : "No selection";
	}

	private ButtonComboBoxUI ui;
}
