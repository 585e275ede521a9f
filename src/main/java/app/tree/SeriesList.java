package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeriesList {
   private static final String title;
   private final DocumentViewer owner;
   private final List<SeriesItem> items;
   private long version;
   private int selectedIndex;
   private static final String[] strings;

   public SeriesList(DocumentViewer viewer) {
      this.items = new ArrayList<>();
      this.version = Long.MIN_VALUE;
      this.selectedIndex = 0;
      this.owner = viewer;
   }

   @Override
   public String toString() {
      return title;
   }

   private void ensureNonEmpty() {
      if (this.items.isEmpty()) {
         SeriesItem empty = new SeriesItem(this.owner);
         empty.setLabelAndDescription(strings[1], "");
         this.items.add(empty);
      }
   }

   public void setSelectedIndex(int index) {
      this.selectedIndex = index;
   }

   public void selectItem(SeriesItem item) {
      if (item == null) {
         return;
      }
      int index = this.items.indexOf(item);
      if (index < 0) {
         return;
      }
      this.selectedIndex = index;
   }

   public int getSelectedIndex() {
      return this.selectedIndex;
   }

   public void setItems(List<SeriesItem> source) {
      this.items.clear();
      this.items.addAll(source);
      this.markModified();
   }

   /** Puts the series given in place of all the list's series, in their order. */
   public void setAll(List<SeriesItem> source) {
      setItems(source);
   }

   public void addItem(SeriesItem item) {
      if (VersionCheck.isVersionBelow(2021, 2)) {
         return;
      }
      if (this.items.contains(item)) {
         return;
      }
      this.items.add(item);
      this.markModified();
   }

   public int count() {
      this.ensureNonEmpty();
      return this.items.size();
   }

   public SeriesItem getSelectedItem() {
      SeriesItem selected = this.getItem(this.selectedIndex);
      if (selected == null) {
         this.ensureNonEmpty();
         this.selectedIndex = 0;
         selected = this.items.get(0);
      }
      return selected;
   }

   /** Whether the series is the chosen one. */
   public boolean matches(SeriesItem item) {
      return item == this.getSelectedItem();
   }

   public SeriesItem getItem(int index) {
      this.ensureNonEmpty();
      if (index < 0 || index >= this.count()) {
         return null;
      }
      return this.items.get(index);
   }

   public SeriesItem findItem(String name) {
      int[] seed = DocumentViewer.getSeed();
      this.ensureNonEmpty();
      Iterator itemIterator = this.items.iterator();

      while(itemIterator.hasNext()) {
         SeriesItem item = (SeriesItem)itemIterator.next();
         if (item.getLabel().equals(name)) {
            return item;
         }
         if (seed == null) {
            break;
         }
      }

      return null;
   }

   public List<SeriesItem> getItems() {
      this.ensureNonEmpty();
      return this.items;
   }

   void load(Node root) {
      int[] seed = DocumentViewer.getSeed();
      Node container = root.findElementByName(strings[4]);
      if (container == null) {
         return;
      }

      Iterator elements = container.getElementsByName(strings[0]).iterator();

      while(elements.hasNext()) {
         Node element = (Node)elements.next();
         String label = element.getAttr("");
         if (seed == null) {
            return;
         }
         if (label == null) {
            continue;
         }
         String desc = element.getNodeName();
         SeriesItem item = new SeriesItem(this.owner);
         item.setLabelAndDescription(label, desc);
         try {
            item.setUnit(element.findElementByName(strings[3]).getNodeName());
         } catch (Exception ignored) {
         }

         this.addItem(item);
         item.readFrom(element);
      }

      this.selectedIndex = root.getIntAttr(strings[2], 0);
   }

   void save(CompactXmlWriter writer, boolean forSVG) {
      int[] seed = DocumentViewer.getSeed();
      writer.beginObject(strings[7]);
      writer.putInt(strings[6], this.selectedIndex);
      Iterator itemIterator = this.getItems().iterator();

      while(itemIterator.hasNext()) {
         SeriesItem item = (SeriesItem)itemIterator.next();
         item.writeTo(writer, forSVG);
         if (seed == null) {
            return;
         }
      }

      writer.endObject();
   }

   void markModified() {
      ++this.version;
   }

   public int indexOf(SeriesItem item) {
      return this.items.indexOf(item);
   }

   public void invalidateAll() {
      int[] seed = DocumentViewer.getSeed();
      Iterator itemIterator = this.items.iterator();

      while(itemIterator.hasNext()) {
         SeriesItem item = (SeriesItem)itemIterator.next();
         item.resetValues();
         if (seed == null) {
            break;
         }
      }

   }

   public void refreshAll() {
      int[] seed = DocumentViewer.getSeed();
      Iterator itemIterator = this.items.iterator();

      while(itemIterator.hasNext()) {
         SeriesItem item = (SeriesItem)itemIterator.next();
         item.commitValues();
         if (seed == null) {
            break;
         }
      }

   }

   public void closeAll() {
      int[] seed = DocumentViewer.getSeed();
      Iterator itemIterator = this.items.iterator();

      while(itemIterator.hasNext()) {
         SeriesItem item = (SeriesItem)itemIterator.next();
         item.clearValues();
         if (seed == null) {
            break;
         }
      }

   }

   public boolean isSelected(SeriesItem item) {
      try {
         return this.items.get(this.selectedIndex) == item;
      } catch (Exception ignored) {
      }

      return false;
   }

   static {
      String[] decoded = new String[8];
      int count = 0;
      String source = "";
      int sourceLength = source.length();
      char chunkLength = '\u0005';
      int position = -1;
      int key = 85;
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
               mask = 32;
               break;
            case 1:
               mask = 121;
               break;
            case 2:
               mask = 120;
               break;
            case 3:
               mask = 123;
               break;
            case 4:
               mask = 55;
               break;
            case 5:
               mask = 83;
               break;
            default:
               mask = 78;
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
         key = 98;
         secondPart = true;
      }

      strings = decoded;
      title = Strings.translate(strings[5], TextStyle2.Upper);
   }

   public SeriesItem getFirstItem() {
      return this.getItem(0);
   }

   /** The series whose per-category selection states the categories read: the selected one. */
   public SeriesItem getResolver() {
      return this.getSelectedItem();
   }

   void writeTo(CompactXmlWriter writer, boolean portable) {
      this.save(writer, portable);
   }
}
