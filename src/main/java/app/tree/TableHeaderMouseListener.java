package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Implements column sort mechanism.
 */

class TableHeaderMouseListener extends MouseAdapter
{
   final ScoreModel2 table;

   /**
    * Creates a listener for the given table.
    */

   private TableHeaderMouseListener(ScoreModel2 table)
   {
      this.table = table;
   }

   @Override
   public void mousePressed(MouseEvent event)
   {
      int x = event.getX();

      int column = table.headerOf().getColumnIndexAtX(x);

      if (column < 0) return;

      if (column == 0) {
         table.modelOf().reset();

         table.modelOf().fireTableDataChanged();
         return;
      }

      table.modelOf().setSortColumn(column);

      table.tableOf().repaint();
   }

   /**
    * Constructor used by the owning table.
    */

   TableHeaderMouseListener(ScoreModel2 table, SyntheticMarker2 marker)
   {
      this(table);
   }
}
