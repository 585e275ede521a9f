package app.tree;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

public class SeriesItem {
   public static final Color highlightColor;
   private final DocumentViewer owner;
   private String label;
   private String description;
   private String unit;
   private final Map<TreeNode5, SelectionState2> attributeValues;
   private ShapeIcon selectedIcon;
   private ShapeIcon plainIcon;
   private static final String[] strings;

   public SeriesItem(DocumentViewer viewer) {
      this.label = "";
      this.attributeValues = new HashMap<>();
      this.owner = viewer;
   }

   public Icon getIcon(boolean highlighted) {
      if (highlighted) {
         return this.createSelectedIcon();
      }
      return this.createPlainIcon();
   }

   private Icon createSelectedIcon() {
      if (this.selectedIcon == null) {
         Ellipse2D.Double shape = new Ellipse2D.Double(0.0, 0.0, 10.0, 10.0);
         this.selectedIcon = new ShapeIcon(shape, highlightColor);
      }
      return this.selectedIcon;
   }

   private Icon createPlainIcon() {
      if (this.plainIcon == null) {
         Ellipse2D.Double shape = new Ellipse2D.Double(0.0, 0.0, 10.0, 10.0);
         this.plainIcon = new ShapeIcon(shape, Color.LIGHT_GRAY);
      }
      return this.plainIcon;
   }

   public void setLabelAndDescription(String label, String description) {
      this.label = label;
      this.description = description;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setUnit(String unit) {
      this.unit = unit;
   }

   public String getLabel() {
      return this.label;
   }

   private String keyFor(boolean useIndex) {
      if (!useIndex) {
         return this.label;
      }
      int index = this.owner.getTimer().indexOf(this);
      return strings[5] + index;
   }

   public String getDescription() {
      return this.description;
   }

   public String getUnit() {
      return this.unit;
   }

   @Override
   public String toString() {
      return String.format(strings[10], this.label, this.description);
   }

   public boolean isVisible() {
      DebugLog.logCaller();
      return true;
   }

   public SelectionState2 attributeFor(TreeNode5 category) {
      if (category == null) {
         category = this.owner.getPlugins().getDefaultCategory();
      }

      SelectionState2 result = this.attributeValues.get(category);
      if (result == null) {
         result = new SelectionState2(category);
         this.attributeValues.put(category, result);
      }

      return result;
   }

   public void writeTo(CompactXmlWriter w, boolean forSvg) {

      w.beginObject(strings[1]);
      int[] seed = DocumentViewer.getSeed();
      w.putString("", keyFor(forSvg));

      if (!forSvg) {
         w.writeText(description);
         w.objectElement(strings[9], unit);
      }

      for (TreeNode5 plugin : owner.getAllPlugins()) {
         w.beginObject(strings[7]);

         w.putString("", plugin.getDisplayName(forSvg));

         SelectionState2 saved = attributeFor(plugin);

         w.beginObject(strings[0]);

         if (seed == null)
            return;

         for (Item e : DiagramRegistry.getAllItems()) {
            boolean selected = saved.resolveNodeStatus(e);

            if (!selected)
               w.writeString("", e.getText());
         }

         w.endElement(strings[0]);

         for (Topic entry : owner.getAllEntries()) {
            boolean skip = saved.noneSelected(entry);

            if (skip)
               continue;

            w.beginObject(strings[8]);

            w.putString("", entry.getName());

            for (TreeNode4 item : entry.getFlatItems()) {
               boolean selected = saved.computeGroupStatus(item);

               if (!selected)
                  w.writeString("", item.getText());
            }

            w.endElement(strings[8]);
         }

         w.endElement(strings[11]);
      }

      w.endElement(strings[4]);
   }

   public void readFrom(Node node) {
      int[] seed = DocumentViewer.getSeed();

      for (Node element : node.getElementsByName(strings[11])) {
         String key = element.getAttr("");

         if (key == null && seed != null)
            continue;

         TreeNode5 plugin = owner.findPlugin(key);

         if (plugin == null && seed != null)
            continue;

         readValues(attributeFor(plugin), element);

         if (seed == null)
            break;
      }
   }

   private void readValues(SelectionState2 data, Node node) {
      Node section = node.findElementByName(strings[2]);

      if (section != null) {
         for (Node element : section.getElementsByName("")) {
            String itemName = element.getNodeName();

            Item item = DiagramRegistry.findItem(itemName);

            if (item == null) {
               DebugLog.log(strings[6], (Object) itemName);
               continue;
            }

            data.setSelected(item, false);
         }
      }

      for (Node element : node.getElementsByName(strings[3])) {
         if (element.getChildElements().isEmpty())
            continue;

         String entryName = element.getAttr("");

         if (entryName == null)
            continue;

         Topic entry = owner.findEntry(entryName);

         if (entry == null) {
            Log.logIssueG(entryName);
            continue;
         }

         for (Node itemElement : element.getElementsByName("")) {
            TreeNode4 item = entry.getItem(itemElement.getNodeName());

            if (item != null) {
               data.setSelected(item, false);
            }
         }
      }
   }

   public void resetValues() {
      int[] seed = DocumentViewer.getSeed();
      Iterator stateIterator = this.attributeValues.values().iterator();

      while(stateIterator.hasNext()) {
         SelectionState2 state = (SelectionState2)stateIterator.next();
         state.saveState();
         if (seed == null) {
            break;
         }
      }

   }

   public void commitValues() {
      int[] seed = DocumentViewer.getSeed();
      Iterator stateIterator = this.attributeValues.values().iterator();

      while(stateIterator.hasNext()) {
         SelectionState2 state = (SelectionState2)stateIterator.next();
         state.reset();
         if (seed == null) {
            break;
         }
      }

   }

   public void clearValues() {
      int[] seed = DocumentViewer.getSeed();
      Iterator stateIterator = this.attributeValues.values().iterator();

      while(stateIterator.hasNext()) {
         SelectionState2 state = (SelectionState2)stateIterator.next();
         state.restoreState();
         if (seed == null) {
            break;
         }
      }

   }

   static {
      String[] decoded = new String[12];
      int count = 0;
      String source = "";
      int sourceLength = source.length();
      char chunkLength = '\u0002';
      int position = -1;
      int key = 73;
      boolean secondPart = false;

      // Each chunk is XOR-decoded with the current key and a 7-entry mask.
      while (true) {
         ++position;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 122;
               break;
            case 1:
               mask = 40;
               break;
            case 2:
               mask = 114;
               break;
            case 3:
               mask = 73;
               break;
            case 4:
               mask = 92;
               break;
            case 5:
               mask = 117;
               break;
            default:
               mask = 36;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < sourceLength) {
            chunkLength = source.charAt(position);
            continue;
         }
         if (secondPart) {
            break;
         }
         source = "";
         sourceLength = source.length();
         chunkLength = '\u0007';
         position = -1;
         key = 11;
         secondPart = true;
      }

      strings = decoded;
      highlightColor = new Color(50, 200, 255);
   }

   public SelectionState2 resolveFor(TreeNode5 category) {
      return this.attributeFor(category);
   }
}
