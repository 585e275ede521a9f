package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;

public class ReportExporter {
   private static final String[] messages;

   /**
    * Exports the project to a file the user chooses; minimal writes it as the
    * project's own file is saved, else with its name, comment and options too.
    */
   public ReportExporter(DocumentViewer viewer, boolean minimal, GraphicsConfiguration gc) throws IOException {
      JFileChooser chooser = new JFileChooser(viewer.getLoader().getFile());
      if (chooser.showSaveDialog(Strings.windowFor(gc)) != JFileChooser.APPROVE_OPTION) {
         return;
      }
      CompactXmlWriter writer = new CompactXmlWriter(chooser.getSelectedFile(), StandardCharsets.UTF_8.name(), viewer);
      try {
         ReportWriter7.writeReport(writer, viewer, minimal);
      } finally {
         writer.finish();
      }
   }

   public static void writeSection(CompactXmlWriter writer, DocumentViewer viewer, Category4 category, boolean flag) {
      int mode = Resource.checkMode();
      List paths;
      EntryRegistry registry;
      if (!(registry = viewer.getChannel(category)).getEntries().isEmpty()) {
         writeItems(writer, registry, flag);
         if (!AppEdition.isProfessionalMode()) {
            paths = viewer.getRenderer().getPaths(category);
            if (mode != 0) {
               paths = viewer.getLayout().getPaths(category);
            }
         } else {
            paths = viewer.getLayout().getPaths(category);
         }

         if (paths.size() > 0) {
            writeTags(writer, paths, flag);
         }
      }

   }

   private static void writeItems(CompactXmlWriter writer, EntryRegistry registry, boolean flag) {
      try {
         int mode = Resource.checkMode();
         List entries;
         if ((entries = registry.getEntries()).size() < 2) {
            return;
         }

         writer.beginObject(messages[4]);

         try {
            registry.writeOverrides(writer, flag);
            Iterator it = entries.iterator();

            while (it.hasNext()) {
               Resource entry = (Resource)it.next();
               entry.writeTo(writer, flag);
               if (mode != 0) {
                  return;
               }
            }
         } catch (Exception e) {
            MessageDialogs.showError(messages[1], e);
         }

         writer.endElement(messages[4]);
      } catch (Exception e) {
         throw e;
      }
   }

   private static void writeTags(CompactXmlWriter writer, List<PathNode> paths, boolean flag) {
      int mode = Resource.getMode();
      writer.beginObject(messages[7]);

      try {
         for (PathNode path : paths) {
            path.writeTo(writer, flag);
            if (mode == 0) {
               return;
            }
         }
      } catch (Exception e) {
         MessageDialogs.showError(messages[28], e);
      }

      writer.endElement(messages[7]);
   }

   public static void insertRecords(DatabaseSession db, DocumentViewer viewer, Category4 category) throws SQLException {
      try {
         DebugLog.log(messages[13], category);
         EntryRegistry registry;
         List paths;
         if ((registry = viewer.getChannel(category)).getEntries().isEmpty()) {
            return;
         }

         insertItems(db, registry);
         if (!(paths = viewer.getRenderer().getPaths(category)).isEmpty()) {
            insertLinks(db, viewer, paths);
         }

      } catch (SQLException e) {
         throw e;
      }
   }

   private static void insertItems(DatabaseSession db, EntryRegistry registry) throws SQLException {
      try {
         int mode = Resource.checkMode();
         ParamBatch batch = new ParamBatch(db, messages[9]);
         Iterator it = registry.getEntries().iterator();

         do {
            if (!it.hasNext()) {
               batch.executeBatch();
               Log.logCounts(Resource.kindLabel(registry.getMode()), batch);
               return;
            }

            Resource entry = (Resource)it.next();
            entry.save(batch);
         } while(mode == 0);
      } catch (SQLException e) {
         throw e;
      }
   }

   private static void insertLinks(DatabaseSession db, DocumentViewer viewer, List<PathNode> paths) throws SQLException {
      try {
         int mode = Resource.getMode();
         String[] strings = messages;
         ParamBatch nodeBatch = new ParamBatch(db, strings[8]);
         ParamBatch valueBatch = new ParamBatch(db, strings[14]);
         BitSet written = new BitSet();

         for (PathNode path : paths) {
            if (mode == 0) {
               return;
            }

            // Each node of the path and its ancestors is written only once.
            for (PathNode node = path; node != null; node = node.getParent()) {
               if (written.get(node.getId())) {
                  continue;
               }

               written.set(node.getId());
               nodeBatch.setInt(strings[17], node.getId());
               nodeBatch.setTruncatedString(strings[5], node.getNode().kind.name());
               nodeBatch.setTruncatedString(strings[26], node.getSource().getName());
               PathNode parent = node.getParent();
               nodeBatch.setInt(strings[10], parent == null ? -1 : parent.getId());
               AssetNode slot = node.getSlot();
               String slotKey = slot == null ? "" : slot.getKey();
               nodeBatch.setTruncatedString(strings[22], slotKey);
               nodeBatch.setTruncatedString(strings[21], node.getNode().getTitle());
               nodeBatch.addBatch();
            }

            int pathId = path.getId();
            Iterator sections = viewer.getSearch().getSections().iterator();

            while (sections.hasNext()) {
               Section section = (Section)sections.next();
               Attribute attribute = path.getValueA(section);
               Modifier modifier = path.getValueB(section);
               TertiaryScore score = path.getValueC(section);
               // Only sections holding a non-default value get a row.
               if (attribute != null && !attribute.isDefault() || modifier != null && !modifier.isDefault() || score != null && !score.isDefault()) {
                  valueBatch.setInt(strings[23], pathId);
                  valueBatch.setTruncatedString(strings[20], section.getName());
                  valueBatch.setTruncatedString(strings[2], attribute == null ? "" : attribute.toString());
                  valueBatch.setTruncatedString(strings[11], modifier == null ? "" : modifier.toString());
                  valueBatch.setTruncatedString(strings[12], score == null ? "" : score.toString());
                  valueBatch.addBatch();
               }
            }
         }

         nodeBatch.executeBatch();
         valueBatch.executeBatch();
      } catch (SQLException e) {
         throw e;
      }
   }

   public static void applyRules(DocumentViewer viewer, Node root) {
      if (!AppEdition.isTrialMode() && !AppEdition.isEnterpriseMode()) {
         bindCategories(viewer, root);
         bindItems(viewer, root);
      }

   }

   private static void bindCategories(DocumentViewer viewer, Node root) {
      EntryRegistry logEntries = viewer.getChannel(Category4.LOG);
      EntryRegistry physEntries = viewer.getChannel(Category4.PHYS);
      int mode = Resource.getMode();
      EntryRegistry tempestEntries = viewer.getChannel(Category4.TEMPEST);
      Iterator groups = root.getElementsByNames(new String[]{messages[29], messages[3]}).iterator();
      Iterator overrides = null;

      while (groups.hasNext()) {
         Node group = (Node)groups.next();
         Iterator items = group.getElementsByNames(new String[]{messages[18], messages[27]}).iterator();
         if (mode == 0) {
            overrides = items;
            break;
         }

         while (items.hasNext()) {
            Node item = (Node)items.next();
            String category = item.getAttr(messages[16]);
            if (category == null) {
               continue;
            }

            if (category.equalsIgnoreCase(messages[25])) {
               Resource.load(logEntries, item);
            }

            if (category.equalsIgnoreCase(messages[6])) {
               Resource.load(physEntries, item);
            }

            if (category.equalsIgnoreCase(messages[15])) {
               Resource.load(tempestEntries, item);
            }
         }
      }

      if (overrides == null) {
         overrides = root.getElementsByNames(new String[]{messages[4], messages[24]}).iterator();
      }

      while (overrides.hasNext()) {
         Node node = (Node)overrides.next();
         logEntries.readOverrides(node);
         physEntries.readOverrides(node);
         tempestEntries.readOverrides(node);
         if (mode == 0) {
            return;
         }
      }

   }

   private static void bindItems(DocumentViewer viewer, Node root) {
      int mode = Resource.getMode();
      Iterator groups = root.getElementsByName(messages[19]).iterator();

      while (groups.hasNext()) {
         Iterator items = ((Node)groups.next()).getElementsByName(messages[0]).iterator();

         while (items.hasNext()) {
            PathNode.load(viewer, (Node)items.next());
            if (mode == 0) {
               break;
            }
         }

         if (mode == 0) {
            return;
         }
      }

   }

   static {
      String[] table = new String[30];
      int count = unpack(table, 0, "", '\u0004', 56);
      unpack(table, count, "", '\u0005', 15);
      messages = table;
   }

   // Decodes the length-prefixed, XOR-masked chunks of a packed literal into the table.
   private static int unpack(String[] table, int count, String packed, int length, int key) {
      int pos = 0;
      while (true) {
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 70;
               break;
            case 1:
               mask = 50;
               break;
            case 2:
               mask = 90;
               break;
            case 3:
               mask = 42;
               break;
            case 4:
               mask = 120;
               break;
            case 5:
               mask = 50;
               break;
            default:
               mask = 100;
               break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
         } while (++index < chars.length);

         table[count++] = new String(chars).intern();
         pos += length;
         if (pos >= packed.length()) {
            return count;
         }

         length = packed.charAt(pos++);
      }
   }

   /** Request key asking for the minimal form; answer key of the written project. */
   static final String MINIMAL = "minimal";
   static final String DOCUMENT = "document";

   /**
    * Answers an export request with the project, written as its file is saved (minimal when the
    * request asks for it), under the document key.
    */
   public static void export(DocumentViewer viewer, java.util.Map<String, String> params, ConfigNode response, ConfigNode request) {
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      try {
         CompactXmlWriter writer = new CompactXmlWriter(bytes, StandardCharsets.UTF_8.name(), viewer);
         try {
            ReportWriter7.writeReport(writer, viewer, request.getBoolean(MINIMAL, false));
         } finally {
            writer.finish();
         }
      } catch (IOException e) {
         ColumnText.reportError(params, response, ResultCodes.statusBadRequest, e.getMessage());
         return;
      }
      response.put(DOCUMENT, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
   }
}
