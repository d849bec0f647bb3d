package gov.va.med.hds.dashboard.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for the patient name. It paints a dashed focus 
 * rectangle on top of the rendered cell and a black line along its 
 * left edge.
 */
public class PatientNameRendererX 
	extends DefaultTableCellRenderer
{
	private static final Border border = BorderFactory.createEmptyBorder( 0, 3, 0, 0);

	/**
	 * This is set for each cell and read later in paint, which gets no focus argument. It holds
	 * the state of whichever cell was configured last.
	 */
	private boolean hasFocus; // true -> we have the focus

	public PatientNameRendererX() { setBorder( border ); }

	/*
	 * Tries to set some decent information in the renderer component 
	 * for accessibility.
	 */
	public Component getTableCellRendererComponent( JTable table, Object value, 
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		this.hasFocus = hasFocus;             // save current focus state

		// base class handles all the grunt work

		JLabel result = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column);

		setAccessibiltyProperties( value, result );
		setColors( table, isSelected, hasFocus, row, result );
		// Replaces the border the base class sets, including its focus border. Focus then shows
		// only as the dashed rectangle drawn in paint.
		result.setBorder( border );

		return result;
	}

	private void setColors( JTable table, boolean isSelected, boolean hasFocus, 
		int row, JLabel result ) 
	{
		// A selected cell gets the table's selection background only when it has focus, and GRAY
		// otherwise. Unselected rows alternate ODD_COLOR and EVEN_COLOR.
		if ( isSelected ) {
			result.setForeground( table.getSelectionForeground());
			// don't use the nice blue if we don't have the focus 

			result.setBackground( hasFocus ? 
				table.getSelectionBackground() : IndicatorRendererX.GRAY );
		}
		else {
			result.setForeground( table.getForeground());
			result.setBackground (
				isRowOdd( row ) ?  IndicatorRendererX.ODD_COLOR :
				IndicatorRendererX.EVEN_COLOR );
		}
	}

	private void setAccessibiltyProperties( Object value, JLabel result )
	{
		// try to enhance the screen reading experience

		AccessibleContext ac = result.getAccessibleContext();

		if ( null != ac ) {
			// A null value clears the description set for an earlier cell. The name is always
			// set.
			ac.setAccessibleDescription( null );
			if ( null != value ) { 
				ac.setAccessibleDescription( new StringBuffer().
					append( "Patient is ").
					append( value.toString()).
					toString());
			}
			ac.setAccessibleName( "Patient Name");
		}
	}

	/*
	 * Paints the component, then adds a focus ring when the cell has the 
	 * focus and a black line along the left edge.
	 */
	public void paint( Graphics g )
	{
		super.paint( g );

		int	w = getWidth();
		int	h = getHeight();

		if ( this.hasFocus ) {
			g.setColor( getForeground());
			// The dashed ring starts at x = 1 so the black line at x = 0 stays visible. It uses
			// the foreground chosen in setColors.
			BasicGraphicsUtils.drawDashedRect( g, 1, 0, w-1, h );
		}

		// black line along the left edge of the cell

		g.setColor( Color.black );
		g.drawLine( 0, 0, 0, h );
	}

	/**
	 * Tests the low bit: row 3 gives 1 (odd) and row 4 gives 0.
	 */
	private boolean isRowOdd( final int row ) { return( 1 == ( row & 1 )); }

}
