/*
 * A node in a parent-linked tree that stores three kinds of per-section values, one map for each
 * kind. Each getter falls back to that type's DEFAULT when a section has no entry, and getRoot
 * climbs the parent links.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class ScopeNode2 {
   private String name;
   private String title;
   private String summary;
   private ScopeNode2 parent;
   private Map<Section, Attribute> valuesA = new HashMap<>();
   private Map<Section, Modifier> valuesB = new HashMap<>();
   private Map<Section, TertiaryScore> valuesC = new HashMap<>();

   public ScopeNode2(String name, String title) {
      this.name = name;
      this.title = title;
   }

   /**
    * Makes the given node a child of the new one; the new node's name and parent are left null.
    */
   public ScopeNode2(ScopeNode2 node, String title, String summary) {
      node.setParent(this);
      this.title = title;
      this.summary = summary;
   }

   private void setParent(ScopeNode2 parent) {
      this.parent = parent;
   }

   public void putValueA(Section section, Attribute value) {
      this.valuesA.put(section, value);
   }

   public void putValueB(Section section, Modifier value) {
      this.valuesB.put(section, value);
   }

   public void putValueC(Section section, TertiaryScore value) {
      this.valuesC.put(section, value);
   }

   public String getName() {
      return this.name;
   }

   public String getTitle() {
      return this.title;
   }

   public ScopeNode2 getParent() {
      return this.parent;
   }

   public String getSummary() {
      return this.summary;
   }

   /**
    * Returns Attribute.DEFAULT when the section is absent or was stored with null; getValueB and
    * getValueC follow the same rule.
    */
   Attribute getValueA(Section section) {
      Attribute value;
      return (value = this.valuesA.get(section)) == null ? Attribute.DEFAULT : value;
   }

   Modifier getValueB(Section section) {
      Modifier value;
      return (value = this.valuesB.get(section)) == null ? Modifier.DEFAULT : value;
   }

   TertiaryScore getValueC(Section section) {
      TertiaryScore value;
      return (value = this.valuesC.get(section)) == null ? TertiaryScore.DEFAULT : value;
   }

   /**
    * Recurses up the parent chain; a node without a parent is its own root.
    */
   public ScopeNode2 getRoot() {
      return this.parent == null ? this : this.parent.getRoot();
   }
}
