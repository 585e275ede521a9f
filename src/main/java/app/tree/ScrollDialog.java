/*
 * Shows a component inside a white-viewport scroll pane in a modal dialogue with a toolbar.
 * showModal and display each build a fresh JDialog, keep it in dialog and block in setVisible
 * until it closes. showModal then returns result, set through setResult, and isCancelled tests it
 * for -1. The labels array, decoded once at class load, supplies the Container.add constraints and
 * the debug log messages.
 */
package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/** Shows a component in a scroll pane within a modal dialogue that has a toolbar */
public class ScrollDialog
   {
   private final GraphicsConfiguration configuration;
   private final String title;
   /**
    * Created once and reused, so each showing moves this same scroll pane into the new dialogue's
    * content pane.
    */
   private final JScrollPane scrollPane;
   private ImageIcon icon;
   private Action action;
   private JDialog dialog;
   private int result;
   private static final String[] labels = new String[6];

   static
      {
      // The second unpack continues at the slot the first returns, so the call order fixes which
      // index holds which string.
      final int next = unpack("", 5, 33, labels, 0);
      unpack("", 5, 83, labels, next);
      }

   public ScrollDialog(String title, JComponent component, GraphicsConfiguration configuration)
      {
      this.title = title;
      this.scrollPane = new JScrollPane(component);
      this.configuration = configuration;
      this.scrollPane.getViewport().setBackground(Color.WHITE);
      }

   /** Shows the dialogue, modally */
   public int showModal()
      {
      final JFrame a = Strings.ownerFrame(title, this.configuration);
      this.dialog = new JDialog(a, this.title, true);
      // The close box does nothing by itself; PopupCloseListener handles the window events.
      this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.dialog.addWindowListener(new PopupCloseListener(this));
      final Container contentPane = this.dialog.getContentPane();
      contentPane.add(this.scrollPane);
      if (icon != null) contentPane.add(new JLabel(icon), labels[5]);
      final JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      // The glue pushes the following buttons to the right end of the toolbar.
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(new ScrollDialogCloseAction(this));
      if (action != null) toolbar.add(action);
      toolbar.add(new ScrollDialogCancelAction(this));
      contentPane.add(toolbar, labels[0]);
      this.dialog.setSize(WindowLayout.preferredSize(dialog, 50, 50));
      WindowLayout.position(this.dialog);
      this.dialog.setVisible(true);
      // Reached only after the modal dialogue closes. result is 0 until setResult first assigns
      // it, and it is never reset between showings.
      return result;
      }

   /** Displays the dialogue with only the close action, logging its size and bounds */
   public void display()
      {
      final JFrame a = Strings.ownerFrame(title, this.configuration);
      dialog = new JDialog(a, this.title, true);
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new DialogDisposeListener2(this));
      final Container contentPane = dialog.getContentPane();
      // Only display paints the content pane white as well as the viewport.
      contentPane.setBackground(Color.WHITE);
      contentPane.add(scrollPane);
      if (icon != null) contentPane.add(new JLabel(icon), labels[3]);
      final JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(new ScrollDialogCloseAction(this));
      if (action != null) toolbar.add(action);
      contentPane.add(toolbar, labels[4]);
      dialog.setSize(WindowLayout.preferredSize(dialog, 50, 50));
      // Computes the preferred size a second time just for the log; the size applied above comes
      // from the same call.
      DebugLog.log(labels[1], WindowLayout.preferredSize(dialog, 50, 50));
      WindowLayout.position(dialog);
      // Logged after positioning, so the bounds include the final location.
      DebugLog.log(labels[2], dialog.getBounds());
      dialog.setVisible(true);
      }

   public boolean isCancelled()
      {
      // Only -1 counts as cancelled; any other result, including the initial 0, does not.
      return this.result == -1;
      }

   /** Sets the result returned by showModal */
   static int setResult(ScrollDialog scrollDialog, int res)
      {
      return scrollDialog.result = res;
      }

   static JDialog getDialog(ScrollDialog scrollDialog)
      {
      return scrollDialog.dialog;
      }

   /** Splits a packed string into length-prefixed segments and decodes each one */
   private static int unpack(String packed, int length, int seed, String[] out, int index)
      {
      // The first segment is length chars long, and each later one is preceded by a char giving
      // its length. Returns the slot after the last one written.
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
         // XOR with seed and a seven-entry repeating mask; applying the same XOR again undoes it.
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
         case 0: return 127;
         case 1: return 102;
         case 2: return 38;
         case 3: return 123;
         case 4: return 46;
         case 5: return 95;
         default: return 12;
         }
      }
   }
