/*
 * Shows one component, given directly or as a read-only text pane, in a modal dialogue with empty
 * padding and a toolbar of actions. showModal and display each build a fresh JDialog, keep it in
 * the dialog field and block in setVisible until it closes. showModal then returns result, which
 * setResult assigns. The static labels array, decoded at class load, supplies the Container.add
 * constraints and the text pane's content type.
 */
package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/** Shows a component with an empty border in a modal dialogue that has a toolbar */
public class BorderedDialog
   {
   private final GraphicsConfiguration configuration;
   private final String title;
   private final JComponent component;
   private ImageIcon icon;
   private Action action;
   private JDialog dialog;
   private int result;
   private static final String[] labels = new String[5];

   static
      {
      // The first unpack fills from slot 0 and returns the next free slot, where the second
      // continues, so the call order fixes each string's index.
      final int next = unpack("", 4, 120, labels, 0);
      unpack("", 5, 104, labels, next);
      }

   public BorderedDialog(String title, JComponent component, GraphicsConfiguration configuration)
      {
      this.title = title;
      this.component = component;
      this.configuration = configuration;
      }

   public BorderedDialog(String title, String text, GraphicsConfiguration configuration)
      {
      this.title = title;
      this.configuration = configuration;
      final JTextPane component = new JTextPane();
      // Set before setText so that the text is parsed by the editor kit for this content type.
      component.setContentType(labels[2]);
      component.setEditable(false);
      component.setText(text);
      this.component = component;
      }

   public void setAction(Action a)
      {
      this.action = a;
      }

   public int showModal()
      {
      final JFrame a = Strings.ownerFrame(title, this.configuration);
      dialog = new JDialog(a, this.title, true);
      // The close box does nothing by itself; ToolbarCloseListener handles the window events.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new ToolbarCloseListener(this));
      final Container contentPane = this.dialog.getContentPane();
      final Border emptyBorder = BorderFactory.createEmptyBorder(5, 10, 5, 10);
      this.component.setBorder(emptyBorder);
      contentPane.add(this.component);
      if (icon != null) contentPane.add(new JLabel(icon), labels[1]);
      final JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      // The glue takes the spare width, pushing the buttons that follow to the right end of the
      // toolbar.
      toolBar.add(Box.createHorizontalGlue());
      toolBar.add(new BorderedDialogCloseAction(this));
      if (action != null) toolBar.add(action);
      toolBar.add(new BorderedDialogCancelAction(this));
      contentPane.add(toolBar, labels[4]);
      this.dialog.setSize(WindowLayout.preferredSize(dialog, 50, 50));
      // The scroll-to-top is queued on the event thread, which the modal dialogue keeps servicing
      // once open, so it runs after layout. Only the first constructor can supply a scroll pane.
      if (this.component instanceof JScrollPane)
         {
         final JScrollPane scrollPane = (JScrollPane) this.component;
         SwingUtilities.invokeLater(() -> scrollPane.getVerticalScrollBar().setValue(0));
         }
      WindowLayout.position(this.dialog);
      this.dialog.setVisible(true);
      // Reached only after the modal dialogue closes; result keeps its last value across calls.
      return this.result;
      }

   /**
    * Like showModal, but with only the close action, a StatusCloseListener, other labels slots and
    * no result.
    */
   public void display()
      {
      final JFrame a = Strings.ownerFrame(title, this.configuration);
      this.dialog = new JDialog(a, this.title, true);
      this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.dialog.addWindowListener(new StatusCloseListener(this));
      final Container contentPane = this.dialog.getContentPane();
      final Border emptyBorder = BorderFactory.createEmptyBorder(5, 10, 5, 10);
      this.component.setBorder(emptyBorder);
      contentPane.add(this.component);
      if (icon != null) contentPane.add(new JLabel(icon), labels[0]);
      final JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(new BorderedDialogCloseAction(this));
      contentPane.add(toolbar, labels[3]);
      dialog.setSize(WindowLayout.preferredSize(dialog, 50, 50));
      WindowLayout.position(dialog);
      this.dialog.setVisible(true);
      }

   static int setResult(BorderedDialog borderedDialog, int ret)
      {
      return borderedDialog.result = ret;
      }

   static JDialog getDialog(BorderedDialog borderedDialog)
      {
      return borderedDialog.dialog;
      }

   /** Splits a packed string into length-prefixed segments and decodes each one */
   private static int unpack(String packed, int length, int seed, String[] out, int index)
      {
      // The first segment is length chars long, and after each segment one char gives the next
      // segment's length. Returns the index after the last slot written, so a following call can
      // continue from there.
      int pos = 0;
      while (true)
         {
         out[index++] = decode(packed.substring(pos, pos + length), seed);
         pos += length;
         if (pos >= packed.length()) return index;
         length = packed.charAt(pos++);
         }
      }

   /** Reverses the XOR obfuscation of a string segment */
   private static String decode(String text, int seed)
      {
      final char[] chars = text.toCharArray();
      int i = 0;
      do
         {
         // XOR with seed and a mask that repeats every seven chars; applying the same XOR again
         // restores the input.
         chars[i] ^= seed ^ mask(i % 7);
         i++;
         }
      while (i < chars.length);
      return new String(chars).intern();
      }

   private static int mask(int index)
      {
      switch (index)
         {
         case 0: return 26;
         case 1: return 6;
         case 2: return 67;
         case 3: return 65;
         case 4: return 118;
         case 5: return 54;
         default: return 49;
         }
      }
   }
