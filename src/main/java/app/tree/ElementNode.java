/*
 * Represents an element of the document tree. It holds a tag name, a map from attribute name to
 * string value, and children kept as a singly linked chain running from firstChild through each
 * child's next sibling. Parsers fill it through the package-private constructor and the attribute
 * setters. Readers query attributes with optional defaults and case-insensitive matching.
 * getNodeName gathers the text of the direct text children, toString renders the subtree as
 * tag-style text, and withAttributes makes a deep copy with more attributes merged in, using fixed
 * strings from a table built once when the class loads.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementNode extends Node {

   /**
    * Tag name; it is null only for an element made by the no-argument constructor, until
    * parseFloatValue assigns it.
    */
   private String name;
   /**
    * Keyed by attribute name, so each name holds one value and a later put replaces the earlier
    * one; HashMap keeps no fixed order, and toString and validateAttributes follow that unordered
    * iteration.
    */
   private final Map<String, String> attributes = new HashMap<>();

   public ElementNode(final String name) {
      this.name = name;
   }

   /**
    * Package-private, so only code in app.tree can create a nameless element, whose name is set
    * later through parseFloatValue.
    */
   ElementNode() {
      name = null;
   }

   public void parseFloatValue(final String ourName) {
      name = ourName;
   }

   /**
    * Copies every entry of the given map over the current ones, so its values win for shared
    * names; a null map is ignored rather than throwing.
    */
   void putAllAttributes(final Map<String, String> perspAttrs) {
      if (perspAttrs != null) {
         attributes.putAll(perspAttrs);
      }
   }

   public void putAttribute(final String name, final String value) {
      // A repeated name is reported through DebugLog with the old and the new value, and the new
      // value still replaces the old one afterwards.
      if (attributes.containsKey(name))
         DebugLog.logFormat(constants[4], name, attributes.get(name), value);

      attributes.put(name, value);
   }

   @Override
   public boolean isElement() {
      return true;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getNodeName() {
      boolean flag = Node.isFlagClear();
      final StringBuilder sb = new StringBuilder();
      // Concatenates the text of direct text children only; element children and deeper text are
      // skipped, so children "ab", an element and "cd" give "abcd", trimmed at the end.
      for (Node child = firstChild;
           child != null;
           child = child.getNextSibling()) {
         if (child.isText()) {
            sb.append(child.getNodeName());
         }
         if (flag)
            break;
      }
      return sb.toString().trim();
   }

   @Override
   public Map<String, String> getAttributes() {
      // Returns the live map, so any change the caller makes changes this node's attributes.
      return attributes;
   }

   @Override
   public boolean hasAttr(final String name) {
      return attributes.containsKey(name);
   }

   @Override
   public String getAttr(final String name) {
      return attributes.get(name);
   }

   @Override
   public String setAttr(final String name, final String defVal) {
      String xmlVal = attributes.get(name);
      return xmlVal != null ? xmlVal : defVal;
   }

   @Override
   public String toString() {
      boolean flag = Node.getFlag();
      final StringBuilder sb = new StringBuilder();
      // Output begins with the tag name, then each attribute as a space, the key, a separator from
      // the string table and the value.
      sb.append("").append(name);
      boolean stopped = false;
      for (Map.Entry<String, String> e : attributes.entrySet()) {
         final String key = e.getKey();
         final String value = e.getValue();
         sb.append(" ").append(key).append(constants[2]).append(value).append("");
         if (!flag) {
            stopped = true;
            break;
         }
      }

      if (!stopped) {
         // An element without children ends with the short closing text from the table; otherwise
         // '>' opens the content, each child renders through its own toString, and the closing
         // text and name follow.
         if (firstChild == null) {
            sb.append(constants[0]);
            if (flag)
               return sb.toString();
         }
         sb.append('>');
      }
      for (Node child = getFirstChild();
           child != null;
           child = child.getNextSibling()) {
         sb.append(child);
         if (!flag)
            return sb.toString();
      }
      sb.append(constants[3]).append(name).append("");
      return sb.toString();
   }

   @Override
   public void validateAttributes(final String... list) {
      boolean flag = Node.isFlagClear();
      // Each attribute name that matchesAny rejects against the allowed list raises an error
      // dialog naming it; attributes are never removed or changed here.
      for (String attName : attributes.keySet()) {
         if (!matchesAny(attName, list))
            MessageDialogs.showErrorMessage(constants[1], attName);
         if (flag)
            break;
      }
   }

   @Override
   public Node withAttributes(final Map<String, String> attrs) {
      boolean flag = Node.getFlag();
      // Own attributes go in first and attrs second, so attrs override: own {a=1, b=2} with attrs
      // {b=3} gives a copy holding {a=1, b=3}.
      final ElementNode copy = new ElementNode(name);
      copy.putAllAttributes(attributes);
      if (attrs != null) {
         copy.putAllAttributes(attrs);
      }
      Node prevSibling = null;
      for (Node child = getFirstChild();
           child != null;
           child = child.getNextSibling()) {
         // Children are copied recursively with no extra attributes, so the merge affects only
         // this element and the copy shares no child nodes with the original.
         final Node newChild = child.withAttributes(null);
         if (prevSibling == null) {
            copy.setFirstChild(newChild);
            if (!flag)
               prevSibling.setNextSibling(newChild);
         }
         else
            prevSibling.setNextSibling(newChild);
         prevSibling = newChild;
         if (!flag)
            break;
      }
      return copy;
   }

   @Override
   public boolean hasAttrWithValue(final String name, final String val) {
      // A missing attribute matches only a null val; otherwise case is ignored, so a stored "Yes"
      // matches "yes".
      final String value = setAttr(name, null);
      if (value == null) {
         return val == null;
      }
      else {
         return value.equalsIgnoreCase(val);
      }
   }

   public List<Node> getChildren() {
      boolean flag = Node.getFlag();
      // Without children the shared immutable empty list is returned, so callers must not add to
      // it; otherwise a new list is built as a snapshot that later tree changes do not alter.
      if (firstChild == null) {
         return Collections.emptyList();
      }
      final List<Node> list = new ArrayList<>();
      for (Node child = firstChild;
           child != null;
           child = child.nextSibling) {
         if (!flag)
            return list;
         list.add(child);
      }
      return list;
   }

   private static final String[] constants;

   // decodes the string table
   static {
      // Fills the table at class load by cutting chunks from the data, taking each chunk's length
      // from the character just before it, and XORing every character with the seed combined with
      // a mask picked by its position modulo 7.
      String[] z = new String[5];
      int zIndex = 0;
      String d;
      int dLen;
      char dKey;
      int dOff = -1;
      int dSeed = 103;
      boolean lastPart = false;

      d = "";
      dLen = "".length();
      dKey = (char) 2;
      for (; ; ) {
         dOff++;
         final char[] dArray = d.substring(dOff, dOff + dKey).toCharArray();
         int dIndex = 0;
         final int dLast = dArray.length;
         do {
            final int mask;
            switch (dIndex % 7) {
               case 0:
                  mask = 1;
                  break;
               case 1:
                  mask = 91;
                  break;
               case 2:
                  mask = 29;
                  break;
               case 3:
                  mask = 13;
                  break;
               case 4:
                  mask = 34;
                  break;
               case 5:
                  mask = 5;
                  break;
               default:
                  mask = 121;
                  break;
            }
            dArray[dIndex] = (char) (dArray[dIndex] ^ (dSeed ^ mask));
            dIndex++;
         } while (dLast > dIndex);
         // Interning makes each entry the canonical String instance for its value.
         z[zIndex++] = new String(dArray).intern();

         if ((dOff += dKey) < dLen) {
            dKey = d.charAt(dOff);
            continue;
         }
         if (lastPart)
            break;
         // The second pass restarts the cursor over new data with a different seed and ends the
         // loop when done, so the table is filled in two passes.
         d = "";
         dLen = "".length();
         dKey = (char) 2;
         dOff = -1;
         dSeed = 9;
         lastPart = true;
      }

      constants = z;
   }

   /** The element's kind: its tag name, by which the template commands are told apart. */
   public String getType() {
      return getName();
   }

   /** The text a prompt shows for the element: its label attribute, or null. */
   public String getLabel() {
      return getAttr("label");
   }

   /** Whether the named option is switched on: a true boolean attribute. */
   public boolean isEnabled(final String option) {
      return parseBooleanAttr(option, false);
   }

   /** Makes the parsed document's top-level nodes, a chain of siblings, the children of this document node. */
   public void setRoot(final Node root) {
      setFirstChild(root);
   }
}
