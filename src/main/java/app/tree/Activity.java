/*
 * Holds one activity of a project: a key, lead and slack times, a resource node, member items, a
 * comment, place and tag, a status and a set of options. writeTo emits these as one element
 * through CompactXmlWriter, and parse rebuilds an Activity from a Node. parse resolves each member
 * either from the default DiagramRegistry catalog or from a project Topic. summarize builds the
 * display text from member titles and caches it in cachedText until clearCachedText empties it.
 * Times at or below BuildInfo.timestampMillis count as unset, and the time getters and setters
 * clamp up to that floor.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity {
    /**
     * Shared by all instances: each constructor takes the current value as the default key and
     * then increments it.
     */
    private static int nextId;
    private String key;
    /**
     * BuildInfo.timestampMillis is the floor that means "unset" for both times. writeTo only emits
     * a time strictly above it, and hasLeadTime and hasSlackTime test the same bound.
     */
    private long leadTime = BuildInfo.timestampMillis;
    private long slackTime = BuildInfo.timestampMillis;
    private TreeNode5 resource;
    /**
     * Holds either catalog Items or Topic tree items. writeTo skips null entries.
     */
    private final List<TreeItem> members = new ArrayList<>();
    private String comment;
    private String place;
    private ItemSelection2 options;
    private String tag;
    private app.tree.Info status;
    private final DocumentViewer project;
    /**
     * Holds the result of summarize, which reuses it only while it is non-empty. clearCachedText
     * nulls it so the next call recomputes it.
     */
    private String cachedText;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            int key = secondBlock ? 73 : 121;
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            position = -1;
            secondBlock = true;
        }
        STRINGS = decoded;
        // The counter starts at zero, so the first Activity built gets key "0", the next "1", and
        // so on.
        nextId = 0;
    }

    /**
     * Gives the activity a generated key and points its resource at the plugins root. parse later
     * replaces the key only when the node carries a non-empty one, because setKey ignores null and
     * empty values.
     */
    public Activity(DocumentViewer project) {
        this.project = project;
        this.key = String.valueOf(nextId++);
        this.resource = project.getPlugins().getRoot();
        this.options = new ItemSelection2(project);
    }

    public DocumentViewer getProject() {
        return project;
    }

    public void writeTo(CompactXmlWriter writer, boolean verbose) {
        writer.beginObject(STRINGS[9]);
        writer.putString(STRINGS[24], getKey());

        // Both times are written only when they are strictly above the floor. A time equal to
        // timestampMillis is therefore dropped and reads back as unset.
        if (leadTime > BuildInfo.timestampMillis) {
            writer.putString(STRINGS[6], Long.toString(leadTime));
        }

        if (slackTime > BuildInfo.timestampMillis) {
            writer.putString(STRINGS[2], Long.toString(slackTime));
        }

        if (status != null) {
            // Status is saved by ordinal, so reordering the Info constants changes how saved files
            // are read back.
            writer.putInt(STRINGS[17], status.ordinal());
        }

        // With no resource, the plugins root object itself is written in place of a resource name.
        Object resourceName = resource == null ? (Object) project.getPlugins().getRoot() : (Object) resource.getName();
        writer.objectElement(STRINGS[0], resourceName);

        writer.objectElement(STRINGS[10], comment);
        writer.objectElement(STRINGS[15], place);
        writer.objectElement(STRINGS[7], tag);

        if (options != null && !options.isEmpty()) {
            options.writeTo(writer, verbose);
        }

        // Each non-null member gets its own wrapper element, and rename writes the member's
        // content inside it.
        for (TreeItem member : members) {
            if (member == null) {
                continue;
            }
            writer.beginObject(STRINGS[20]);
            member.rename(writer, null);
            writer.endElement(STRINGS[20]);
        }

        writer.endElement(STRINGS[9]);
    }

    /**
     * Returns null when the node's name does not match the activity element or when any step
     * throws. Callers must therefore drop null results, as ActivityList.readFrom does.
     */
    public static Activity parse(Node node, DocumentViewer project) {
        if (!STRINGS[11].equals(node.getName())) {
            return null;
        }

        Activity activity = new Activity(project);
        try {
            activity.setKey(node.getAttr(STRINGS[22]));
            // The attribute text is parsed as a long. A non-numeric value throws and makes the
            // whole parse return null.
            activity.leadTime = Long.parseLong(node.setAttr(STRINGS[3], Long.toString(BuildInfo.timestampMillis)));
            activity.slackTime = Long.parseLong(node.setAttr(STRINGS[8], Long.toString(BuildInfo.timestampMillis)));

            if (node.hasAttr(STRINGS[12])) {
                // An ordinal outside the range of Info throws ArrayIndexOutOfBoundsException,
                // which the outer catch turns into a null result.
                activity.status = app.tree.Info.values()[node.getIntAttr(STRINGS[17], 0)];
            }

            // A failed resource lookup is swallowed, so the activity keeps the plugins root the
            // constructor set.
            try {
                String resourceName = node.findElementByName(STRINGS[5]).getNodeName();
                activity.resource = project.getPlugins().getNode(resourceName);
            } catch (Exception ignored) {}

            activity.options.readFrom(node);

            // Children are matched by name, and unknown names are ignored. If a comment, place or
            // tag child repeats, the last one wins, while every member child is added.
            for (Node child : node.getChildElements()) {
                String childName = child.getName();
                if (childName.equals(STRINGS[4])) {
                    activity.comment = child.getNodeName();
                } else if (childName.equals(STRINGS[25])) {
                    activity.place = child.getNodeName();
                } else if (childName.equals(STRINGS[1])) {
                    activity.tag = child.getNodeName();
                } else if (childName.equals(STRINGS[19])) {
                    addReference(project, activity.members, child);
                }
            }

            return activity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A catalog-key attribute takes priority and ends the lookup whether or not the catalog holds
     * that key. Otherwise the category attribute selects a project Topic. The item name comes from
     * one attribute or, failing that, a second one, and getOrAddItem fetches or creates that item
     * in the topic. Any missing piece adds nothing.
     */
    private static void addReference(DocumentViewer project, List<TreeItem> list, Node node) {
        if (node == null) return;

        String catalogKey = node.getAttr(STRINGS[13]);
        if (catalogKey != null) {
            Item item = DiagramRegistry.getDefaultCatalog().getNode(catalogKey);
            if (item != null) {
                list.add(item);
            }
            return;
        }

        String categoryName = node.getAttr(STRINGS[23]);
        if (categoryName == null) return;

        Topic topic = project.findEntry(categoryName);
        if (topic == null) return;

        String itemName = node.getAttr(STRINGS[21]);
        if (itemName == null) {
            itemName = node.getAttr(STRINGS[18]);
        }
        if (itemName == null) return;

        TreeNode4 treeItem = topic.getOrAddItem(itemName);
        if (treeItem != null) {
            list.add(treeItem);
        }
    }

    /**
     * Never returns null; an unset key reads as an empty string.
     */
    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        // Null or empty keys are ignored, so the generated key survives a node without one.
        if (key == null || key.length() == 0) return;
        this.key = key;
    }

    public TreeNode5 getResource() {
        return resource;
    }

    public void setResource(TreeNode5 resource) {
        this.resource = resource;
    }

    public List<TreeItem> getMembers() {
        return members;
    }

    void clearCachedText() {
        cachedText = null;
    }

    /**
     * Builds the text in two parts. First come the titles of members that have a node, in
     * default-catalog order. Then comes one formatted entry per Topic for the other members, each
     * listing that topic's titles in its own order. Entries are joined with a separator, and empty
     * groups are skipped. An empty result is recomputed on every call, because only a non-empty
     * cache is reused.
     */
    String summarize() {
        if (cachedText == null || cachedText.length() == 0) {
            List entityList = new ArrayList<>();
            Map<Topic, List<TreeItem>> groups = new HashMap<>();

            for (TreeItem member : members) {
                // A member whose lookup throws is reported to ErrorLog and left out, so one bad
                // member does not abort the whole text.
                try {
                    if (member.getNode() != null) {
                        entityList.add(member.getNode());
                    } else {
                        TreeNode4 treeItem = member.getBlock();
                        Topic topic = treeItem.getStore();
                        // Groups are keyed in a HashMap, so topic entries appear in hash order,
                        // not in member order.
                        List<TreeItem> items = groups.computeIfAbsent(topic, k -> new ArrayList<>());
                        items.add(treeItem);
                    }
                } catch (Exception e) {
                    ErrorLog.report(e);
                }
            }

            cachedText = joinNames(entityList);

            for (Topic topic : groups.keySet()) {
                List<TreeItem> items = groups.get(topic);
                String joined = joinGroupNames(topic, items);
                if (joined.isEmpty()) {
                    continue;
                }
                if (cachedText.length() > 0) {
                    cachedText += STRINGS[14];
                }
                cachedText += String.format(STRINGS[16], topic.getName(), joined);
            }
        }
        return cachedText;
    }

    /**
     * Output order comes from walking the catalog, not from the list, so a member absent from the
     * catalog never appears. For example, a catalog ordered A, B, C with the list {C, A} gives A,
     * separator, C. Titles that are null or empty are skipped without adding a separator.
     */
    private String joinNames(List<TreeItem> list) {
        if (list == null || list.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Item node : DiagramRegistry.getDefaultCatalog().getNodes()) {
            if (!list.contains(node)) {
                continue;
            }
            String name = node.getTitle();
            if (name == null) continue;
            if (name.length() == 0) continue;
            if (sb.length() > 0) {
                sb.append(STRINGS[26]);
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Uses the same pattern as joinNames, but walks the topic's flat items, so titles follow the
     * topic's order.
     */
    private String joinGroupNames(Topic topic, List<TreeItem> list) {
        if (list == null || list.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (TreeNode4 item : topic.getFlatItems()) {
            if (!list.contains(item)) {
                continue;
            }
            String name = item.getTitle();
            if (name == null) continue;
            if (name.length() == 0) continue;
            if (sb.length() > 0) {
                sb.append(STRINGS[26]);
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /** The text the activity is shown by: the names of its members, grouped by topic. */
    public String getDisplayText() {
        return summarize();
    }

    /**
     * A stored value below the floor is raised to it and written back before it is returned.
     */
    public long getLeadTime() {
        if (leadTime < BuildInfo.timestampMillis) {
            leadTime = BuildInfo.timestampMillis;
        }
        return leadTime;
    }

    /**
     * Values below the floor are raised to it. Setting the floor itself makes hasLeadTime false.
     */
    public void setLeadTime(long leadTime) {
        if (leadTime < BuildInfo.timestampMillis) {
            leadTime = BuildInfo.timestampMillis;
        }
        this.leadTime = leadTime;
    }

    public long getSlackTime() {
        if (slackTime < BuildInfo.timestampMillis) {
            slackTime = BuildInfo.timestampMillis;
        }
        return slackTime;
    }

    /**
     * Applies the same clamp as setLeadTime: values below the floor become the floor, which reads
     * as no slack time.
     */
    public void setSlackTime(long slackTime) {
        if (slackTime < BuildInfo.timestampMillis) {
            slackTime = BuildInfo.timestampMillis;
        }
        this.slackTime = slackTime;
    }

    public ItemSelection2 getOptions() {
        return options;
    }

    /** The activity's description: its comment. */
    public String getDescription() {
        return getComment();
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPlace() {
        return place == null ? "" : place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A null status reads as Info.Unknown, while writeTo omits the status entirely in that case.
     */
    public app.tree.Info getStatus() {
        return status == null ? app.tree.Info.Unknown : status;
    }

    public void setStatus(app.tree.Info status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return getKey();
    }

    /**
     * Formats the value as an instant through BuildInfo.fromEpochMillis and Strings.dateFormat.
     * Any time at or below the floor gives empty text.
     */
    public static String formatDuration(long time) {
        if (time <= BuildInfo.timestampMillis) {
            return "";
        }
        return BuildInfo.fromEpochMillis(time).format(Strings.dateFormat);
    }

    /**
     * Uses a strict comparison, the same test writeTo applies before writing the slack time.
     */
    public boolean hasSlackTime() {
        return slackTime > BuildInfo.timestampMillis;
    }

    public boolean hasLeadTime() {
        return leadTime > BuildInfo.timestampMillis;
    }
}
