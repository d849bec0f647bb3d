package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.dashboard.IDashPatients;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * DashboardX table header renderer. Paints a vertical line along the left edge of the header cell; the first column of
 * each data group is resizable and left justified, the others are fixed width and centered.
 * 
 *
 */
public class HeaderRendererX extends DefaultTableCellRenderer {
    public static final Color HEADER_COLOR = IndicatorRendererX.DARK_BLUE;

    private Color lineColor = HEADER_COLOR;

    public HeaderRendererX() {
        super();
        // An empty 3x1 icon with no text gap gives a 3-pixel left margin, so the text does not
        // touch the line drawn in paint.
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }

            public int getIconWidth() {
                return 3;
            }

            public int getIconHeight() {
                return 1;
            }
        });
        setIconTextGap(0);
        setBackground(HEADER_COLOR);
        setForeground(Color.white);
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	// The cast holds because the superclass returns this renderer itself.
    	HeaderRendererX result = (HeaderRendererX) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        TableColumn tc = table.getTableHeader().getColumnModel().getColumn(column);
        AccessibleContext ac  = result.getAccessibleContext();
        // The header value must be non-null, since its toString feeds both accessible strings.
        ac.setAccessibleDescription(new StringBuffer().append("Dashboard ").append(value.toString()).append(" column").toString());
        ac.setAccessibleName(value.toString());
        // The table must implement IDashPatients. With 4 data columns, columns 0, 4 and 8 start
        // groups: they are resizable, left-aligned and get a black line. The others are pinned to
        // the header's preferred width. A group size of 0 would throw ArithmeticException.
        if (0 == column % ((IDashPatients)table).getNumDataCols()) {
            tc.setResizable(true);
            result.setLineColor(Color.black);
            result.setHorizontalAlignment(SwingConstants.LEFT);
        } else {
            tc.setResizable(false);
            int width = (int) result.getPreferredSize().getWidth();
            tc.setMinWidth(width);
            tc.setPreferredWidth(width);
            tc.setMaxWidth(width);
            result.setLineColor(HEADER_COLOR);
            result.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return result;
    }

    /**
     * Override the paint event to also draw the header line. The line color is determined in the
     * getTableCellRendererComponent method for this renderer.
     */
    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(lineColor);
        // One renderer instance paints every header cell, so lineColor is whatever the last
        // getTableCellRendererComponent call chose.
        g.drawLine(0, 0, 0, this.getHeight());
    }

}
