/*
 * Table header that shows a per-column tooltip string, chosen by which column lies under the
 * mouse.
 */
package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TooltipTableHeader extends JTableHeader {
	private String[] tooltips;

    public TooltipTableHeader(TableColumnModel aModel, String[] someTooltips) {
        super(aModel);
        tooltips = someTooltips;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
    	int index = columnAtPoint(e.getPoint());
    	// columnAtPoint gives -1 outside any column, and a short or null array also fails, so
    	// these cases return null and no tooltip shows.
    	try {
            return tooltips[index];
    	} catch (Exception ex) {
    		return null;
    	}
    }
}
