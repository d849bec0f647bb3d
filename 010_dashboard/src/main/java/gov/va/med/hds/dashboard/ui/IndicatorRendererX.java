/*
 * Renders dashboard indicator cells. Each value that is a DashboardIconView gets one of six icons
 * chosen from its critical, normal and acknowledged flags and the cell's selection, plus a tooltip
 * and accessible description built from its item count and type. Other values clear the icon,
 * tooltip and description. Unselected rows alternate between two background colors.
 * getTableCellRendererComponent stores the focus flag that paint later reads to draw a dashed
 * focus rectangle, so each cell must be configured before it is painted.
 */
package gov.va.med.hds.dashboard.ui;

import gov.va.med.hds.dashboard.DashboardIconView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * DashboardX indicator cell renderer. Decides which icon to show based on the critical/acknowledged state of the
 * cell value and its selected status, and alternates the row background colors.
 * 
 */
public class IndicatorRendererX extends DefaultTableCellRenderer {
    /**
     * Icon file names are resolved relative to this class's package by getIcon through
     * Class.getResource.
     */
    public static final String NORMAL_INDICATOR_ICON = "Blue Rnd Out LF2.png";
    public static final String NORMAL_SELECTED_INDICATOR_ICON = "Blue Rnd In LF3.png";
    public static final String NORMAL_ACKNOWLEDGED_INDICATOR_ICON = "Gray Round In LF.png";
    public static final String CRITICAL_INDICATOR_ICON = "Red Sq Out LF2.png";
    public static final String CRITICAL_SELECTED_ICON = "Red Sq In LF.png";
    public static final String CRITICAL_ACKNOWLEDGED_INDICATOR_ICON = "Gray Sq In LF.png";
    public static final Color EVEN_COLOR = Color.white;
    /**
     * Unselected odd rows use ODD_COLOR and even rows use EVEN_COLOR; selected cells ignore both.
     */
    public static final Color ODD_COLOR = new Color(226, 233, 246);

    public static final Color DARK_BLUE = new Color(52, 88, 154);
    /**
     * Background for a selected cell without focus. Being public and non-final, it can be
     * reassigned for every instance.
     */
    public static Color GRAY = Color.gray;

    private ImageIcon normalIcon;
    private ImageIcon selectedNormalIcon;
    private ImageIcon acknowledgedNormalIcon;
    private ImageIcon criticalIcon;
    private ImageIcon selectedCriticalIcon;
    private ImageIcon acknowledgedCriticalIcon;

    /**
     * Holds the focus state of the cell most recently configured. Because one renderer instance
     * serves every cell, paint reflects whichever cell was set up last.
     */
    private boolean hasFocus;

    public IndicatorRendererX() {
        super();
        setHorizontalAlignment(CENTER);
        initIcons();
    }

    /**
     * All six icons are loaded once per renderer, not once per cell.
     */
    private void initIcons() {
        normalIcon = getIcon(NORMAL_INDICATOR_ICON);
        selectedNormalIcon = getIcon(NORMAL_SELECTED_INDICATOR_ICON);
        acknowledgedNormalIcon = getIcon(NORMAL_ACKNOWLEDGED_INDICATOR_ICON);
        criticalIcon = getIcon(CRITICAL_INDICATOR_ICON);
        selectedCriticalIcon = getIcon(CRITICAL_SELECTED_ICON);
        acknowledgedCriticalIcon = getIcon(CRITICAL_ACKNOWLEDGED_INDICATOR_ICON);
    }

    private ImageIcon getIcon(String filename) {
        return new ImageIcon(IndicatorRendererX.class.getResource(filename));
    }

    /**
     * Sets the colors, icon and tooltip of this renderer for the given cell value.
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean,
     *      boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.hasFocus = hasFocus;
        JLabel result = this;
        setColors(table, isSelected, hasFocus, row, result);
        // A null value fails instanceof as well, so it takes the clearing branch.
        if (value instanceof DashboardIconView) {
            DashboardIconView iconValue = (DashboardIconView) value;
            setIcon(result, isSelected, iconValue);
            setTooltip(result, iconValue);
        } else {
            // Clearing is required because the renderer is reused; otherwise the previous cell's
            // icon, tooltip and description would show.
            result.setToolTipText(null);
            result.setIcon(null);
            result.getAccessibleContext().setAccessibleDescription(null);
        }
        return result;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if(hasFocus) {
            g.setColor(getForeground());
            BasicGraphicsUtils.drawDashedRect(g, 0,0,getWidth(),getHeight());
        }
    }

    private void setIcon(JLabel result, boolean isSelected, DashboardIconView iconValue) {
        Icon icon = null;
        // Acknowledged outranks selected: an acknowledged critical item shows the gray square even
        // in a selected row.
        if (iconValue.isCritical()) {
            if (iconValue.isAcknowledged()) {
                icon = acknowledgedCriticalIcon;
            } else if (isSelected) {
                icon = selectedCriticalIcon;
            } else {
                icon = criticalIcon;
            }
        } else if (iconValue.isNormal()) {
            if (iconValue.isAcknowledged()) {
                icon = acknowledgedNormalIcon;
            } else if (isSelected) {
                icon = selectedNormalIcon;
            } else {
                icon = normalIcon;
            }
        }
        result.setIcon(icon);
    }

    private void setTooltip(JLabel result, DashboardIconView iconValue) {
        // The count drives pluralization, so 1 Task gives "1 Task", while 3 Result gives "3
        // Results" and 0 also pluralizes. A critical Task appends " (High Priority) " and any
        // other critical type appends " (Critical/Abnormal)", so a critical count of 2 Result
        // gives "2 Results (Critical/Abnormal)".
        String toolTip = Integer.toString(iconValue.getItemCount()) + " " + iconValue.getItemType()+ (iconValue.getItemCount() == 1 ? "" : "s") + 
        (iconValue.isCritical() ? (iconValue.getItemType().equalsIgnoreCase("Task") ? " (High Priority) " : " (Critical/Abnormal)") : "");
        AccessibleContext ac  = result.getAccessibleContext();
        ac.setAccessibleDescription(toolTip);
        ac.setAccessibleName(iconValue.getItemType());
        result.setToolTipText(toolTip);
    }

    private boolean isRowOdd(int row) {
        // Tests the lowest bit. Row 3 (binary 11) is odd and row 4 is even.
        return (row & 1) == 1;
    }

    private void setColors(JTable table, boolean isSelected, boolean hasFocus, int row, JLabel result) {
        if (isSelected) {
            result.setForeground(table.getSelectionForeground());
            // A selected cell with focus uses the table's selection background; a selected cell
            // without focus falls back to GRAY.
            result.setBackground(hasFocus ? table.getSelectionBackground() : GRAY);
        } else {
            result.setForeground(table.getForeground());
            result.setBackground(isRowOdd(row) ? ODD_COLOR : EVEN_COLOR );
        }
    }

}
