/*
 * Decides whether a tree node's text is traced and, if so, writes it with a message to the debug
 * log. isTracked looks up the prefix set registered under the node's store extras and matches the
 * node text against it. log calls isTracked first and writes using texts unpacked once at class
 * load.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LogFilter
{
   private final Map<String, Set<String>> prefixes = new HashMap<>();

   boolean isTracked(TreeNode4 treeNode) {
      int i = MessageDialogs.getDisplayMode();
      // A store with no registered set is never tracked.
      Set<String> set = prefixes.get(treeNode.getStore().getExtras());
      if (set == null)
         return false;
      String text = treeNode.getText();
      for (String prefix : set) {
         if (text.startsWith(prefix)) {
            return true;
         }
         // In display mode 0, a miss on the first prefix in iteration order ends the search.
         if (i == 0)
            return false;
      }
      return false;
   }

   public void log(TreeNode4 treeNode, Object message) {
      if (isTracked(treeNode)) {
         DebugLog.log(logTexts[0], (Object) (treeNode.getText() + logTexts[1] + message));
      }
   }

   private static final String[] logTexts;

   static {
      String[] texts = new String[2];
      unpack("", '\u0013', 113, texts);
      logTexts = texts;
   }

   /**
    * Unpacks masked texts from data into target. Each text after the first
    * is preceded by a character holding its length.
    */
   private static void unpack(String data, int firstLength, int key,
         String[] target) {
      final int[] mask = { 95, 102, 116, 120, 96, 127, 86 };
      int offset = 0;
      int length = firstLength;
      int pos = 0;
      while (true) {
         char[] chars = data.substring(pos, pos + length).toCharArray();
         for (int idx = 0; idx < chars.length; idx++)
            chars[idx] = (char) (chars[idx] ^ key ^ mask[idx % 7]);
         target[offset++] = new String(chars).intern();
         pos += length;
         if (pos >= data.length())
            return;
         length = data.charAt(pos++);
      }
   }
}
