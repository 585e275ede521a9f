/*
 * Writes a viewer's document state as nested elements through a CompactXmlWriter: writeReport
 * opens the root, writes header attributes, then calls many viewer components and the helpers
 * writeMap, writeRules, writeEntries and writeFiles in a fixed order. The minimal or stripped flag
 * drops names, keys, version, comment, options, buffer sections, hints and node attributes. Every
 * element and attribute name is an index into the strings table filled by the static initializer.
 * Each method reads DocumentViewer.getSeed(); when it returns null, the loops stop after their
 * first item and several methods return early.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class ReportWriter7 {

    public static void writeReport(CompactXmlWriter writer, DocumentViewer viewer, boolean fileMinimal) {
        int[] flags = DocumentViewer.getSeed();

        // In minimal mode the root is strings[41], and strings[17] is opened inside it only when
        // the seed is null; otherwise strings[17] is the root.
        if (fileMinimal) {
            writer.beginObject(strings[41]);
            if (flags == null) writer.beginObject(strings[17]);
        }
        else
            writer.beginObject(strings[17]);
        // In minimal mode a fixed name from the table replaces the viewer's own name.
        writer.putString("", fileMinimal ? strings[7] : viewer.getName2());
        writer.putString(strings[24], DiagramRegistry.getTitle());
        writer.putString(strings[22], DiagramRegistry.getBaseName());
        writer.putString(strings[21], ConfigReader.getDirectory());
        // The write time is stored as decimal milliseconds since the epoch.
        writer.putString(strings[10], Long.toString(System.currentTimeMillis()));
        // Version text and the comment element appear only in full mode.
        if (!fileMinimal) {
            writer.writeText(viewer.getVersion());
            writer.objectElement(strings[18], viewer.getComment());
        }
        AppEdition.writeSettings(writer);
        writer.writeString(strings[16], Strings.getPlatform());
        writeFiles(writer, strings[13], DiagramRegistry.getOptions());
        writeFiles(writer, strings[35], viewer.getTarget());
        Resources.writeResources(writer);

        if (!fileMinimal) {
            viewer.getOptions().writeTo(writer);
        }

        // Status is wrapped in strings[31], the same element findStatus looks up when reading
        // back.
        writer.beginObject(strings[31]);
        viewer.getStatus().writeTo(writer);
        writer.endObject();
        viewer.registerPendingA(writer);
        viewer.getPreferences().save(writer);
        // Opens the plugin container; it is closed after the loop inside the labeled block.
        writer.beginObject(strings[6]);

        // With a null seed the break after the first plugin skips the container's endObject and
        // the logger, search and timer writes.
        writePlugins: {
            for (TreeNode5 map : viewer.getAllPlugins()) {
                map.writeTo(writer, fileMinimal);
                if (flags == null) break writePlugins;
            }
            writer.endObject();
            viewer.getLogger().writeTo(writer, fileMinimal);
            viewer.getSearch().writeTo(writer, fileMinimal);
            viewer.getTimer().writeTo(writer, fileMinimal);
        }

        // Three buffer sections are written only in full mode; writeMap skips a section that has
        // no entries.
        if (!fileMinimal) {
            writeMap(writer, strings[5], viewer.getBuffer().getSection(strings[19]));
            writeMap(writer, strings[39], viewer.getBuffer().getSection(strings[28]));
            writeMap(writer, strings[14], viewer.getBuffer().getSection(strings[3]));
        }

        viewer.getRegistry().writeTo(writer, fileMinimal);
        viewer.getDisplay().save(writer, fileMinimal);
        viewer.getPrinter().write(writer, fileMinimal);
        viewer.getFileWatcher().writeActions(writer);
        viewer.getBrowser().writeTo(writer, fileMinimal);
        viewer.getContext().writeTo(writer, fileMinimal);
        viewer.getActivityList().writeTo(writer, fileMinimal);
        viewer.getJobs().writeTo(writer, fileMinimal);
        viewer.getDispatcher().writeTo(writer, fileMinimal);
        viewer.getHistory().writeTo(writer, fileMinimal);
        viewer.getDiagnostics().writeTo(writer, fileMinimal);
        viewer.getIndex().writeTo(writer, fileMinimal);
        // Channel states follow a fixed order: LOG, PHYS, then TEMPEST.
        viewer.getChannelState(Category4.LOG).writeTo(writer);
        viewer.getChannelState(Category4.PHYS).writeTo(writer);
        viewer.getChannelState(Category4.TEMPEST).writeTo(writer);
        viewer.getNetwork().writeTo(writer);
        writeRules(writer, viewer, fileMinimal);
        writeEntries(writer, viewer, fileMinimal);

        // One section per Category4 constant, in declaration order; with a null seed the method
        // returns after the first section and never reaches flush.
        for (Category4 channel : Category4.values()) {
            ReportExporter.writeSection(writer, viewer, channel, fileMinimal);
            if (flags == null) return;
        }
        writer.flush();
    }

    /** The element {@link #writeReport} writes the project's status in, under the project element. */
    static Node findStatus(Node project) {
        return project.findElementByName(strings[31]);
    }

    /**
     * Writes one element per map entry, with the key as an attribute and the value as text. Null
     * values are always skipped, and empty values are skipped only when the seed is non-null. With
     * a null seed it stops after the first entry written.
     */
    private static void writeMap(CompactXmlWriter writer, String element, Map<String, String> map) {
        int[] flags = DocumentViewer.getSeed();

        if (map.isEmpty()) return;
        for (String key: map.keySet()) {
            String value = map.get(key);
            if (value == null || (value.isEmpty() && flags != null)) continue;
            writer.beginObject(element);
            writer.putString(strings[30], key);
            writer.writeText(value);
            writer.endObject();
            if (flags == null) break;
        }
    }

    /**
     * For each topic, writes a group element named after the topic that holds one element per
     * selected node among its flat items: text, key unless stripped, parent text and, in full
     * mode, one child per attribute. The group is opened only on the first selected node, so a
     * topic with none writes nothing.
     */
    private static void writeRules(CompactXmlWriter writer, DocumentViewer viewer, boolean stripped) {
        int[] flags = DocumentViewer.getSeed();

        Iterator iterator = viewer.getAllEntries().iterator();
        while (iterator.hasNext()) {
            Object current = iterator.next();
            nextTopic:
            while (true) {
                Topic topic = (Topic) current;
                boolean opened = false;
                try {
                    for (TreeNode4 item : topic.getFlatItems()) {
                        TopicNode node = item.getTopicNode();
                        current = node;
                        if (flags == null) continue nextTopic;
                        // Items with no topic node or an unselected node are left out.
                        if (node == null || !node.isSelected()) continue;
                        if (!opened) {
                            writer.beginObject(strings[29]);
                            writer.putString(strings[4], topic.getName());
                            opened = true;
                        }
                        writer.beginObject(strings[23]);
                        writer.putString(strings[7], node.getText());
                        if (!stripped) writer.putString(strings[36], node.getKey());
                        writer.putString(strings[26], node.getParent().getText());
                        // With a null seed the break after the first attribute skips the node
                        // element's endObject.
                        writeNode: {
                            if (!stripped) {
                                Map<String, String> attributes = node.getAttributes();
                                for (String key : attributes.keySet()) {
                                    writer.beginObject(strings[0]);
                                    writer.putString(strings[32], key);
                                    writer.putString(strings[2], attributes.get(key));
                                    writer.endObject();
                                    if (flags == null) break writeNode;
                                }
                            }
                            writer.endObject();
                        }
                        if (flags == null) break;
                    }
                }
                catch (Exception ex) {
                    Log.logThrowable(ex);
                }
                finally {
                    // The group is closed only if it was opened, and this also runs when writing a
                    // node threw and the exception was logged.
                    if (opened) writer.endElement(strings[40]);
                }
                if (flags == null) return;
                break;
            }
        }
    }

    /**
     * Writes, for each topic, a group holding one element per leaf item: text, key unless
     * stripped, context, previous sibling name, tag names, see tags, links and, in full mode, the
     * hint. A failure while writing a topic is logged and the next topic still follows.
     */
    private static void writeEntries(CompactXmlWriter writer, DocumentViewer viewer, boolean stripped) {
        int[] flags = DocumentViewer.getSeed();

        for (Topic topic: viewer.getAllEntries()) {
            // Here opened stays true until the group begins, the reverse of writeRules, so the
            // finally block closes the group only when it is false.
            boolean opened = true;
            try {
                for (TreeNode4 node: topic.getLeafItems()) {
                    // With a null seed no leaf is written, so the group never opens and nothing is
                    // closed for this topic.
                    if (flags == null) break;
                    if (opened) {
                        writer.beginObject(strings[37]);
                        writer.putString(strings[9], topic.getName());
                        opened = false;
                    }
                    writer.beginObject(strings[34]);
                    writer.putString(strings[27], node.getText());
                    if (!stripped) writer.putString(strings[38], node.getKey());
                    writer.putString(strings[11], node.getContext().toString());
                    writer.putString(strings[8], DocTagEditor.getPreviousSiblingName(node));
                    writer.objectElement(strings[33], DocTagEditor.formatTagNames(node));
                    writer.objectElement(strings[1], DocTagEditor.formatSeeTags(node));
                    writer.objectElement(strings[25], DocTagEditor.formatLinks(node));
                    if (!stripped) writer.objectElement(strings[42], node.getHint());
                    writer.endObject();
                }
            }
            catch (Exception ex) {
                Log.logThrowable(ex);
            }
            finally {
                if (!opened) writer.endElement(strings[20]);
            }
            // With a null seed only the first topic is visited.
            if (flags == null) return;
        }
    }

    /**
     * Writes one element per file, holding its name, path and the index's digest for it; a null
     * index writes nothing.
     */
    public static void writeFiles(CompactXmlWriter writer, String elementName, ResourceIndex index) {
        int[] flags = DocumentViewer.getSeed();

        if (index == null) return;
        for (File file: index.getFiles()) {
            String path;
            try {
                // Falls back to the absolute path when the canonical path throws an IOException,
                // so every file still gets a path.
                path = file.getCanonicalPath();
            }
            catch (IOException ex) {
                path = file.getAbsolutePath();
            }
            writer.beginObject(elementName);
            writer.putString(strings[36], file.getName());
            writer.putString(strings[15], path);
            writer.putString(strings[12], index.getDigest(file));
            writer.endObject();
            if (flags == null) break;
        }
    }

    /**
     * Holds 43 names, filled from two packed parts that are decoded with different seeds and
     * starting chunk lengths; index order must match every use above.
     */
    private static final String[] strings;
    static {
        // Two packed parts, each decoded chunk by chunk with its own seed
        String[] decoded = new String[43];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 4;
        int position = -1;
        int seed = 109;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++)
                chars[k] ^= seed ^ "IpX]\"H+".charAt(k % 7);
            decoded[count++] = new String(chars).intern();
            // While chunks remain in the current part, the char after a chunk gives the next
            // chunk's length.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // After the first part runs out, the state is reset for the second part with a
            // starting chunk length of 12 and seed 92, and the loop ends when the second part runs
            // out.
            if (lastPart) break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            position = -1;
            seed = 92;
            lastPart = true;
        }
        strings = decoded;
    }
}
