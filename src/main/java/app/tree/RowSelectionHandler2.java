package app.tree;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handler for mouse clicks on rows part of table.
 */

class RowSelectionHandler2 extends MouseAdapter
{
   private int pressedRow;
   private MouseEvent lastEvent;
   private int anchorRow;
   final LevelModel owner;

   private RowSelectionHandler2(LevelModel tableContext) {
      super();
      this.owner = tableContext;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      lastEvent = e;
      Point point = e.getPoint();
      pressedRow = LevelModel.getTable(owner).rowAtPoint(point);
      if (pressedRow < 0)
         return;
      int column = LevelModel.getTable(owner).columnAtPoint(point);
      int modelIndex = LevelModel.getTable(owner).convertColumnIndexToModel(column);
      if (modelIndex == 0) {
         updateSelection();
      }
   }

   /**
    * Test for shift selection.
    */
   private void updateSelection() {
      int i = SelectionMode.getValue();
      if ((lastEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
         // rows between the pressed row and the anchor row take over the
         // selection state of the anchor row
         boolean anchorSelected = LevelModel.getSelection(owner).isSelected(anchorRow);
         if (pressedRow < anchorRow) {
            for (int row = pressedRow; row < anchorRow; row++) {
               setRowSelected(row, anchorSelected);
               if (i != 0)
                  break;
            }
         }
         if (anchorRow < pressedRow) {
            for (int row = pressedRow; row > anchorRow; row--) {
               setRowSelected(row, anchorSelected);
               if (i != 0)
                  return;
            }
         }
         if (i != 0) {
            LevelModel.getSelection(owner).setAnchor(pressedRow);
            anchorRow = pressedRow;
         }
      }
      else {
         // A plain click moves the anchor to the pressed row
         LevelModel.getSelection(owner).setAnchor(pressedRow);
         anchorRow = pressedRow;
      }
      LevelModel.getSelection(owner).fireTableDataChanged();
   }

   /**
    * Select row at given position if bSelected is true, otherwise mark it.
    *
    * @param row       row number
    * @param bSelected new selection state
    */
   private void setRowSelected(int row, boolean bSelected) {
      int i = SelectionMode.getValue();
      if (bSelected) {
         LevelModel.getSelection(owner).setRowSelected(row, bSelected);
         if (i == 0)
            return;
      }
      LevelModel.getSelection(owner).markRow(row);
   }

   RowSelectionHandler2(LevelModel tableContext, SyntheticMarker2 context)
   {
      this(tableContext);
   }
}
