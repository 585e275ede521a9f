/*
 * Shows a node value dialog whose cells hold the renderer's color scale for each section and node,
 * falling back to Rating2.BLANK where the renderer returns null. Both constructors keep the
 * viewer's renderer for getCellValue, and the four-argument one also passes a localized title
 * looked up from a string built in the static block.
 */
package app.tree;

import javax.swing.JFrame;

public final class ValueEditorDialog extends NodeValueDialog {
   private final Resources2 resolver;
   private static final String dialogTitle;

   static {
      // Every char is XORed with 27 ^ mask, where the mask is chosen by the char's index modulo 7,
      // yielding one interned string.
      char[] chars = "".toCharArray();
      int key = 27;
      int index = 0;

      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 42;
               break;
            case 1:
               mask = 113;
               break;
            case 2:
               mask = 87;
               break;
            case 3:
               mask = 55;
               break;
            case 4:
               mask = 117;
               break;
            case 5:
               mask = 76;
               break;
            default:
               mask = 18;
               break;
         }

         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);

      dialogTitle = new String(chars).intern();
   }

   public ValueEditorDialog(JFrame frame, DocumentViewer source, IndexCallback initialScope, String title) {
      super(frame, source, initialScope, Strings.get(dialogTitle), title);
      this.resolver = source.getRenderer();
   }

   public ValueEditorDialog(DocumentViewer source) {
      super(source);
      this.resolver = source.getRenderer();
   }

   @Override
   Object getCellValue(Section section, MindMapNode data) {
      // The renderer is asked with two null trailing arguments; a null result is replaced by BLANK
      // so the cell value is never null.
      ColorScale scale = this.resolver.getColorScale(section, data, null, null);
      return scale == null ? Rating2.BLANK : scale;
   }

}
