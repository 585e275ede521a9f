/*
 * Reads an indentation-based text file into a tree under a root ElementNode. The constructor picks
 * a charset, then parseNodes reads logical lines through readLogicalLine, turns each into a
 * ParsedTag and a node with toNode, and places it as a child or a sibling by comparing its column
 * with the current indent level. The reader, the last parsed line and its node are fields shared
 * by the recursive parseNodes calls, which is how a deeper call hands back the first line it could
 * not place. loadFile checks a file's first line to choose between this parser and ModelLoader.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class TreeParser2 {

   private BufferedReader reader;

   private ElementNode root;
   private Node currentNode;
   private ParsedTag currentLine;

   private TreeParser2(InputStream is) throws IOException {
      final CharsetSniffInputStream sniffed = new CharsetSniffInputStream(is);
      String charset = sniffed.getCharset();
      // No charset was detected in the stream, so the encoding named by a system property is used.
      if (charset == null)
         charset = System.getProperty(strings[5]);
      reader = new BufferedReader(new InputStreamReader(sniffed, charset));

      root = new ElementNode(strings[0]);
      // The whole input is parsed before the constructor returns; starting at level -1 makes any
      // line at column 0 or more a child of the root.
      parseNodes(root, -1);
   }

   private ElementNode getRoot() {
      return root;
   }

   /**
    * Lines a at column 0, b at column 2 and c at column 0 trace as: a becomes the root's child,
    * the call for a makes b its child, the call for b meets shallower c and returns, and the call
    * for a appends c after a as its sibling.
    */
   private void parseNodes(Node parent, int indentLevel) throws IOException {
      boolean flag = Node.getFlag();
      for (;;) {
         currentLine = null;
         String thisLogicalLine = readLogicalLine(reader);
         if (thisLogicalLine == null && flag)
            return;
         if (thisLogicalLine != null) {
            if (thisLogicalLine.length() == 0 && flag)
               continue;
            currentLine = ParsedTag.parse(thisLogicalLine);
         }
         if (currentLine == null && flag)
            continue;
         currentNode = toNode(currentLine);

         // the recursive call leaves the first line it did not take in currentLine
         for (;;) {
            // A deeper line becomes the last child of parent and the recursive call takes the
            // lines below it; on return currentLine holds the first line it left, which this loop
            // tests again.
            if (currentLine != null && flag && indentLevel < currentLine.column) {
               attachChild(parent, currentNode);
               parseNodes(currentNode, currentLine.column);
               continue;
            }
            // A line at this level goes after parent in its sibling chain and becomes the new
            // parent, so deeper lines that follow nest under it; a shallower line returns to the
            // caller.
            if (currentLine != null && indentLevel == currentLine.column) {
               attachSibling(parent, currentNode);
               parent = currentNode;
               if (flag)
                  break;
            }
            return;
         }
      }
   }

   /**
    * Returns null at end of input and an empty line unchanged; otherwise the text from the first
    * occurrence of the table's marker string onward is cut off and trailing whitespace is removed.
    */
   private String readLogicalLine(BufferedReader r) throws IOException {
      boolean flag = Node.getFlag();
      String line = r.readLine();
      if (line == null || line.length() == 0)
         return line;
      l1 : for (; ; ) {
         int index = line.indexOf(strings[1]);
         String pendingLine = line;

         if (index >= 0) {
            pendingLine = line.substring(0, index);
            if (flag)
               line = pendingLine;
         }
         if (pendingLine.length() > 0 && !flag)
            return line;
         while (flag && line.length() > 0 && Character.isWhitespace(line.charAt(line.length() - 1)))
            line = line.substring(0, line.length() - 1);
         if (line.length() == 0)
            return line;
         // A line still ending in a backslash loses it and gets the next physical line, trimmed,
         // appended after one space, and the joined line goes through the cutting again, so "a=1\"
         // followed by "  b=2" becomes "a=1 b=2".
         if (line.charAt(line.length() - 1) != '\\')
            return line;
         // a trailing backslash joins the next line
         for (; ; ) {
            line = line.substring(0, line.length() - 1);
            pendingLine = line;
            while (!Character.isWhitespace(pendingLine.charAt(line.length() - 1))) {
               final String nextLine = r.readLine();
               pendingLine = nextLine;
               if (flag) {
                  // End of input after a backslash returns the line without the backslash.
                  if (pendingLine == null)
                     return line;
                  line = line + " " + nextLine.trim();
                  continue l1;
               }
            }
         }
      }
   }

   private Node toNode(ParsedTag currentLine) {
      boolean flag = Node.getFlag();
      Node n;
      // A tagged line gives an element whose attributes pass through putAttribute, so duplicates
      // are logged and the last one wins, with any remainder as its single text child; an untagged
      // line becomes a text node of the remainder.
      if (currentLine.tag != null) {
         final ElementNode en = new ElementNode(currentLine.tag);
         for (Map.Entry<String, String> e : currentLine.attributes.entrySet()) {
            final String name = e.getKey();
            final String value = e.getValue();

            en.putAttribute(name, value);
            if (!flag)
               return en;
         }
         if (currentLine.remainder != null) en.setFirstChild(new TextNode(currentLine.remainder));
         n = en;
      }
      else
         n = new TextNode(currentLine.remainder);
      return n;
   }

   private void attachChild(Node parent, Node child) {
      boolean flag = Node.isFlagClear();

      // Text nodes hold no children, so the walk climbs to the nearest non-text ancestor; when
      // there is none the child is logged and dropped.
      while (parent != null && !flag && parent.isText())
         parent = parent.getParent();
      if (parent == null) {
         DebugLog.log(strings[3], child);
         return;
      }

      if (parent.getFirstChild() == null) {
         parent.setFirstChild(child);
         if (!flag)
            return;
      }

      // New children go to the end of the chain so siblings keep file order; each append walks the
      // whole chain.
      Node sibling = parent.getFirstChild();
      while (sibling.getNextSibling() != null) {
         sibling = sibling.getNextSibling();
         if (flag)
            return;
      }
      sibling.setNextSibling(child);
   }

   private void attachSibling(Node sibling, Node child) {
      boolean flag = Node.isFlagClear();
      // With no node to follow, the child is logged and dropped; otherwise it is appended after
      // the last node in the chain, keeping file order.
      if (sibling == null) {
         DebugLog.log(strings[4], child);
         return;
      }
      while (sibling.getNextSibling() != null) {
         sibling = sibling.getNextSibling();
         if (flag)
            return;
      }
      sibling.setNextSibling(child);
   }

   public static ElementNode parseFile(File file) throws IOException {
      // Closing right after construction is enough because all reading happens inside the
      // constructor.
      final InputStream in = new FileInputStream(file);
      final TreeParser2 tree = new TreeParser2(in);
      in.close();
      return tree.getRoot();
   }

   public static ElementNode loadFile(File file) throws IOException, ParseException2 {
      BufferedReader br = null;
      try {
         br = new BufferedReader(new FileReader(file));
         // Only the first line is read to decide the format; an empty file yields null instead of
         // a tree.
         final String line = br.readLine();
         if (line == null)
            return null;

         // A first line containing the table's marker, compared in lower case, sends the file to
         // ModelLoader; otherwise this parser rereads the file from the start.
         final boolean xml = line.toLowerCase().contains(strings[2]);
         br.close();
         if (xml) {
            return ModelLoader.load(file);
         }

         return parseFile(file);
      }
      finally {
         // A second close of a BufferedReader has no effect; this one covers paths where an
         // exception left the reader open.
         if (br != null) br.close();
      }
   }

   private static final String[] strings;

   // decodes the string table
   static {
      // Fills six entries in two passes, each chunk's length read from the data and each character
      // XORed with the seed combined with a mask picked by position modulo 7.
      String[] z = new String[6];
      int zIndex = 0;
      String d;
      int dLen;
      char dKey;
      int dOff = -1;
      int dSeed = 34;
      boolean lastPart = false;

      d = "";
      dLen = "".length();
      dKey = (char) 4;
      for (; ; ) {
         dOff++;
         final char[] dArray = d.substring(dOff, dOff + dKey).toCharArray();
         int dIndex = 0;
         final int dLast = dArray.length;
         do {
            final int mask;
            switch (dIndex % 7) {
               case 0:
                  mask = 90;
                  break;
               case 1:
                  mask = 66;
                  break;
               case 2:
                  mask = 72;
                  break;
               case 3:
                  mask = 53;
                  break;
               case 4:
                  mask = 117;
                  break;
               case 5:
                  mask = 34;
                  break;
               default:
                  mask = 90;
                  break;
            }
            dArray[dIndex] = (char) (dArray[dIndex] ^ (dSeed ^ mask));
            dIndex++;
         } while (dLast > dIndex);
         z[zIndex++] = new String(dArray).intern();

         if ((dOff += dKey) < dLen) {
            dKey = d.charAt(dOff);
            continue;
         }
         if (lastPart)
            break;
         d = "";
         dLen = "".length();
         dKey = (char) 21;
         dOff = -1;
         dSeed = 12;
         lastPart = true;
      }

      strings = z;
   }
}
