package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class TableValueRenderer2 extends JLabel implements TableCellRenderer
   {
   private static final Color defaultBackground;

   private boolean highlight = false;

   private static final String[] strings;

   TableValueRenderer2(boolean highlight)
      {
      this.highlight = highlight;
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      }

   public TableValueRenderer2()
      {
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
         int row, int column)
      {
      // alternate row colours
      setBackground(Strings.ROW_BACKGROUNDS[row & 1]);

      if (isSelected)
         setBackground(table.getSelectionBackground());

      setText("");

      if (value == null)
         return this;

      if (value instanceof String)
         {
         setText((String) value);
         return this;
         }

      int modelColumn = table.convertColumnIndexToModel(column);

      OutcomeTreeView model = null;
      Object rowKey = null;
      Section column2 = null;

      if (table.getModel() instanceof TreeTableModel7)
         {
         TreeTableModel7 model2 = (TreeTableModel7) table.getModel();
         model = model2.getColumnNode(modelColumn);
         rowKey = model2.getRowKey(row);
         column2 = null;
         }
      else if (table.getModel() instanceof GridModel2)
         {
         GridModel2 model2 = (GridModel2) table.getModel();
         model = model2.getNode();
         rowKey = model2.getRowKey(row);
         column2 = model2.getGroup(modelColumn);
         }
      else if (table.getModel() instanceof TreeTableModel8)
         {
         TreeTableModel8 model2 = (TreeTableModel8) table.getModel();
         model = model2.getColumnNode(modelColumn);
         rowKey = model2.getRowKey(row);
         column2 = model2.getGroup();
         }
      else if (table.getModel() instanceof ListTableModel)
         {
         ListTableModel model2 = (ListTableModel) table.getModel();
         model = model2.getRowNode(row);
         rowKey = model2.getRowKey();
         column2 = model2.getGroup(modelColumn);
         }

      if (value instanceof Answer)
         {
         Answer eval = (Answer) value;

         if (eval == Answer.YES)
            setText("");
         else
            setText(((Answer) value).getLabel());
         if (isSelected)
            setBackground(table.getSelectionBackground());

         return this;
         }

      if (value instanceof Evaluation)
         {

         Evaluation eval = ((Evaluation) value);

         applyStyle(model, column2, rowKey, true, eval);

         if (isSelected)
            setBackground(table.getSelectionBackground());

         return this;
         }

      if (value instanceof Level)
         {
         setText(((Level) value).asString());
         return this;
         }

      try
         {
         Evaluation eval = null;

         if (rowKey instanceof Item)
            eval = model.evaluate((Item) rowKey, column2);

         if (eval == null)
            eval = Evaluation.EMPTY;

         applyStyle(model, column2, rowKey, true, eval);

         }
      catch (ClassCastException e)
         {
         Log.log(LogLevel.WARNING, String.format(strings[3], e));
         }
      catch (Exception e)
         {
         MessageDialogs.showError(strings[2], (Throwable) e);
         }

      if (isSelected)
         setBackground(table.getSelectionBackground());

      return this;
      }

   private void applyStyle(OutcomeTreeView model, Section column2, Object rowKey, boolean isNode, Evaluation eval)
      {
      boolean chevron1 = false;

      if (rowKey instanceof Item)
         {
         int domainStatus = model.getStatusProvider().getStatus((Item) rowKey, column2);

         if (domainStatus != 0)
            {
            chevron1 = domainStatus != 1;

            // status 1 on a group that is not flagged is shown as NS
            if (!column2.isFlagged() && domainStatus == 1)
               {
               setForeground(Color.GRAY);
               setText(Level.NS.asString());
               return;
               }
            }
         }

      switch (eval.getType())
         {
         case 0:
            setForeground(Color.BLACK);
            if (!isNode)
               setBackground(defaultBackground);

            setDisplayText(eval.getText(), chevron1);
         break;

         case 3: // Red
            setForeground(Color.RED);
            if (!isNode)
               setBackground(defaultBackground);

            setDisplayText(eval.getText(), chevron1);
         break;

         case 2: // Black on pink when highlighting
            if (highlight == true)
               {
               setForeground(Color.BLACK);
               setBackground(Color.PINK);
               setDisplayText(eval.getText(), chevron1);
               }
            else
               setDisplayText("", chevron1);
         break;

         case 1: // Black on yellow
            setForeground(Color.BLACK);
            setBackground(Color.YELLOW);
            setDisplayText(eval.getText(), chevron1);
         break;
         }
      }

   private void setDisplayText(String value, boolean chevron1)
      {
      if (chevron1)
         setText(String.format(strings[1], value));
      else
         setText(value);
      }

   @Override
   public void invalidate()
      {
      }

   @Override
   public void validate()
      {
      }

   @Override
   public void revalidate()
      {
      }

   @Override
   public void repaint(long tm, int x, int y, int width, int height)
      {
      }

   @Override
   public void repaint(Rectangle r)
      {
      }

   @Override
   public void repaint()
      {
      }

   @Override
   protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
      {
      if (propertyName.equals(strings[0]))
         super.firePropertyChange(propertyName, oldValue, newValue);
      }

   @Override
   public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
      {
      }

   // decodes the string table and sets up the default background
   static
      {
      String[] decoded = new String[4];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0004';
      int offset = -1;
      outer: while (true)
         {
         int key = 106;
         offset++;
         String chunk = data.substring(offset, offset + chunkLength);
         int mode = -1;
         while (true)
            {
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            boolean check = charCount > 1;
            while (true)
               {
               if (check)
                  {
                  if (charCount <= index)
                     {
                     String value = new String(chars).intern();
                     switch (mode)
                        {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < dataLength)
                              {
                              chunkLength = data.charAt(offset);
                              break;
                              }
                           strings = decoded;
                           defaultBackground = new Color(240, 240, 240);
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < dataLength)
                              {
                              chunkLength = data.charAt(offset);
                              continue outer;
                              }
                           data = "";
                           dataLength = "".length();
                           chunkLength = '\u0016';
                           offset = -1;
                        break;
                        }
                     key = 60;
                     offset++;
                     chunk = data.substring(offset, offset + chunkLength);
                     mode = 0;
                     break;
                     }
                  check = false;
                  continue;
                  }
               int mask = key;
               int target = index;
               while (true)
                  {
                  char current = chars[target];
                  int salt;
                  switch (index % 7)
                     {
                     case 0:
                        salt = 62;
                     break;
                     case 1:
                        salt = 56;
                     break;
                     case 2:
                        salt = 83;
                     break;
                     case 3:
                        salt = 22;
                     break;
                     case 4:
                        salt = 86;
                     break;
                     case 5:
                        salt = 92;
                     break;
                     default:
                        salt = 70;
                     break;
                     }
                  chars[target] = (char) (current ^ (mask ^ salt));
                  index++;
                  if (key != 0)
                     {
                     check = true;
                     break;
                     }
                  mask = key;
                  target = key;
                  }
               }
            }
         }
      }
   }
