/*
 * On a press over the table header, maps the x position to a column, asks the panel's controller
 * to sort by it, and repaints the header.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
*
*  Catches clicks on the column headers and selects the clicked column.
*
*/
class HeaderMouseListener2 extends MouseAdapter {

  final HeaderPanel owner;

  HeaderMouseListener2(HeaderPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // getColumnIndexAtX gives -1 past the last column, which is ignored below.
    int vColIndex = HeaderPanel.getTable(owner).getColumnModel().getColumnIndexAtX(e.getX());

    if (vColIndex < 0) {
      return;
    }

    HeaderPanel.getController(owner).sortByColumn(vColIndex);
    HeaderPanel.getTable(owner).getTableHeader().repaint();
  }

}
