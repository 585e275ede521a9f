package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of topic flags and topic aliases.
 */
public class StatusRegistry {

    private static final List<Column> handlers = new ArrayList<Column>();

    private static final Map<String, Boolean> primaryFlags = new HashMap<String, Boolean>();

    private static final Map<String, Boolean> secondaryFlags = new HashMap<String, Boolean>();

    private static final Map<String, String> aliases = new HashMap<String, String>();

    private static final Map<String, List<Column>> handlersByName = new HashMap<String, List<Column>>();

    private static final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    private static final String[] strings;

    static {
        // Decode the string table
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 17;
        int position = -1;
        int key = 48;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 2;
            position = -1;
            key = 24;
        }
        strings = decoded;
        aliases.put(strings[18], strings[23]);
        aliases.put(strings[2], strings[4]);
        aliases.put(strings[13], strings[5]);
        handlers.add(DefaultColumns.firstColumn());
        handlers.add(DefaultColumns.secondColumn());
        handlers.add(DefaultColumns.thirdColumn());
        handlers.add(DefaultColumns.fourthColumn());
        handlers.add(DefaultColumns.fifthColumn());
    }

    /**
     * Get the set of known topic aliases.
     *
     * @return The set of alias names
     */
    public static Set<String> aliasNames() {
        return aliases.keySet();
    }

    /**
     * Resolve a topic alias to its canonical name.
     *
     * @param alias - The alias to resolve
     * @return The canonical topic name, provided the alias is recognized, otherwise {@code null}
     */
    public static String resolveAlias(String alias) {
        return aliases.get(alias);
    }

    /**
     * Reads the name of the topic; the scanner is not used.
     *
     * @param topic   - The topic (Topic object)
     * @param scanner - The scanner (ModuleScanner)
     */
    public static void process(Topic topic, ModuleScanner scanner) {
        topic.getName();
    }

    /**
     * Determine if the specified topic is enabled.
     *
     * @param topic - The topic to evaluate
     * @return {@code true} if the topic is marked as enabled, otherwise {@code false}
     */
    public static boolean isEnabled(Topic topic) {
        if (topic == null) {
            return false;
        }
        String name = topic.getName();
        return isNameEnabled(name);
    }

    /**
     * Check whether the topic with the specified name is enabled. Aliases are automatically translated to their
     * canonical form.
     *
     * @param topicName - The name of the topic
     * @return {@code true} when the topic is flagged as enabled, otherwise {@code false}
     */
    public static boolean isNameEnabled(String topicName) {
        if (aliases.containsKey(topicName)) {
            topicName = aliases.get(topicName);
        }
        Boolean flag = primaryFlags.get(topicName);
        return flag != null && flag;
    }

    /**
     * Update the flags of the specified topic according to its name; for some names the state of the topic's
     * items is set as well.
     *
     * @param topic - The topic whose status should be updated
     */
    public static void updateStatus(Topic topic) {
        if (topic == null) {
            return;
        }
        String topicName = topic.getName();
        String targetName = strings[10];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[22];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[21];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.ENABLED);
                }
                markSuccess(topic);
                return;
        }
        targetName = strings[1];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[6];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[7];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[16];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.ENABLED);
                }
                markSuccess(topic);
                return;
        }
        targetName = strings[9];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[0];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[19];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[14];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[12];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    if (item.getText().equalsIgnoreCase("")) {
                        item.buildView().setState(Catalog2.DISABLED);
                    }
                    if (item.getText().equalsIgnoreCase("")) {
                        item.buildView().setState(Catalog2.DISABLED);
                    }
                }
                markFailed(topic);
                return;
        }
        targetName = strings[20];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    if (item.getText().equalsIgnoreCase("")) {
                        item.buildView().setState(Catalog2.ENABLED);
                    }
                    if (item.getText().equalsIgnoreCase("")) {
                        item.buildView().setState(Catalog2.DISABLED);
                    }
                    if (item.getText().equalsIgnoreCase("")) {
                        item.buildView().setState(Catalog2.DISABLED);
                    }
                }
                markSuccess(topic);
                return;
        }
        targetName = strings[26];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.DISABLED);
                }
                markFailed(topic);
                return;
        }
        targetName = strings[8];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.DISABLED);
                }
                markFailed(topic);
                return;
        }
        targetName = strings[24];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.DISABLED);
                }
                markFailed(topic);
                return;
        }
        targetName = strings[11];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[28];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.ENABLED);
                }
                markSuccess(topic);
                return;
        }
        targetName = strings[25];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.ENABLED);
                }
                markSuccess(topic);
                return;
        }
        targetName = strings[15];
        if (topicName.equalsIgnoreCase(targetName)) {
                markFailed(topic);
                return;
        }
        targetName = strings[3];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setState(Catalog2.ENABLED);
                }
                markSuccess(topic);
                return;
        }
        targetName = strings[17];
        if (topicName.equalsIgnoreCase(targetName)) {
                for (TreeNode4 item : topic.getItems()) {
                    item.buildView().setStateName(strings[27]);
                }
                markActive(topic);
                return;
        }
        markFailed(topic);
        markInactive(topic);
    }

    // Set the primary flag of the topic
    private static Boolean markSuccess(Topic topic) {
        return primaryFlags.put(topic.getName(), true);
    }

    // Set the secondary flag of the topic
    private static Boolean markActive(Topic topic) {
        return secondaryFlags.put(topic.getName(), true);
    }

    // Clear the primary flag of the topic
    private static Boolean markFailed(Topic topic) {
        return primaryFlags.put(topic.getName(), false);
    }

    // Clear the secondary flag of the topic
    private static Boolean markInactive(Topic topic) {
        return secondaryFlags.put(topic.getName(), false);
    }
}
