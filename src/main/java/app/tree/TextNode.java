/*
 * A leaf holding trimmed text with no attributes: every attribute query answers as absent or with
 * the given default, and validation does nothing.
 */
package app.tree;

import java.util.Map;

public class TextNode extends Node {
   private String text;

   public TextNode(String text) {
      // Whitespace is trimmed once here, so getNodeName and toString return the trimmed text; a
      // null argument throws NullPointerException.
      this.text = text.trim();
   }

   @Override
   public boolean isText() {
      return true;
   }

   @Override
   public String getNodeName() {
      return text;
   }

   @Override
   public boolean hasAttr(String name) {
      return false;
   }

   @Override
   public String getAttr(String name) {
      return null;
   }

   @Override
   public String setAttr(String name, String defVal) {
      return defVal;
   }

   @Override
   public String toString() {
      return text;
   }

   @Override
   public void validateAttributes(String... allowedNames) {
   }

   @Override
   public Node withAttributes(Map<String, String> attrs) {
      // The extra attributes are ignored; the copy is a new node with the same text.
      return new TextNode(text);
   }

   @Override
   public boolean hasAttrWithValue(String name, String val) {
      return false;
   }

}
