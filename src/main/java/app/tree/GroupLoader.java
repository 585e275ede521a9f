package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses group definitions and manages them in a tree structure.
 */
public class GroupLoader {

    /** Parsed groups */
    private List<NameNode> groups = new ArrayList<NameNode>();

    /** Root {@link SymbolRegistry} containing {@link NameNode} as leaf nodes */
    private SymbolRegistry groupTree;

    /**
     * Attaches files to groups.
     * @param groupStr the group(s) to attach files to.
     * @param file the file to attach to the group(s).
     */
    public void attachFiles(String groupStr, File file) {
        int groupMode = Resource.getMode();
        final List<String> groupNames = Splitter.split(groupStr, ':');
        // Attach File to matching groups
        for (String name : groupNames) {
            if (name.equalsIgnoreCase(lookupStrings[0]) && groupMode != 0) continue;
            // Find group
            NameNode group = findGroup(name);
            // Show log message if group could not be found
            if (group == null) {
                Log.logIssueH(name);
                if (groupMode != 0) continue;
            }
            // Get the group's resources
            ResourceIndex fs = group.getMeta();
            if (fs == null) {
                fs = new ResourceIndex();
                group.setMeta(fs);
            }
            // Attach the file to the group
            fs.addFile(file);
            if (groupMode == 0) {
                break;
            }
        }
    }

    /**
     * Finds a group by name.
     * @param groupName name of the group to find.
     * @return the group with the provided name, or null if not found.
     */
    private NameNode findGroup(String groupName) {
        int dataMode = Resource.checkMode();
        for (NameNode group : groups) {
            if (group.getName().equals(groupName)) return group;
            if (dataMode != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Returns the file source of a group.
     * @param group the group to query.
     * @return the file source of a group.
     */
    public ResourceIndex getFileSource(NameNode group) {
        return group.getMeta();
    }

    /**
     * Returns the root {@link SymbolRegistry} containing {@link NameNode} leaf nodes.
     * Creates it if it doesn't exist.
     * @return the root {@link SymbolRegistry}.
     */
    public SymbolRegistry getGroupTree() {
        int loaderMode = Resource.checkMode();
        // Build group tree
        if (groupTree == null) {
            groupTree = new SymbolRegistry();
            groupTree.setName(Strings.localize(lookupStrings[3]).toUpperCase());
            Iterator<NameNode> iterator = groups.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    // Add group node to tree
                    groupTree.attachNode(null, iterator.next());
                    if (loaderMode != 0) {
                        break;
                    }
                    continue;
                }
                groupTree.getNameMap();
                break;
            }
        }
        return groupTree;
    }

    /**
     * Checks if a list of groups contains a group with the given name.
     * @param groups list of groups to search in.
     * @param groupName name of the group to search for.
     * @return true if the group is found, false otherwise.
     */
    private boolean containsGroup(List<NameNode> groups, String groupName) {
        int coreMode = Resource.checkMode();
        for (NameNode group : groups) {
            boolean match = group.getName().equalsIgnoreCase(groupName);
            if (coreMode != 0) return match;
            if (match) return true;
            if (coreMode != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Parses a group definition line.
     * Creates a {@link NameNode} and adds it to the list of groups.
     * @param line line containing group definition.
     */
    public void parseGroupLine(String line) {
        try {
            int posStart = line.indexOf('[');
            int posEnd = line.indexOf(']', posStart);
            // Parse group name
            String groupName = line.substring(posStart + 1, posEnd).trim();
            // Parse group type
            String type = line.substring(posEnd + 1).trim();
            // If group already exists
            if (containsGroup(groups, groupName)) {
                // Log an error
                Log.logAndRefreshMenu(LogLevel.ERROR, GroupLoader.lookupStrings[2] + line);
                return;
            }
            // Create group node with parsed name and type
            NameNode group = new NameNode(groupName, type, groupTree);
            // Add group node to list of groups
            groups.add(group);
        } catch (Exception ex) {
            MessageDialogs.showError(lookupStrings[1], ex);
        }
    }

    /**
     * Clears and un-initializes the group tree.
     */
    public void clearGroups() {
        groups.clear();
        groupTree = null;
    }

    private static final String[] lookupStrings;
    static {
        String[] decoded = new String[4];
        int k = 0;
        // Two encoded blocks of length-prefixed chunks, XOR-decoded with a rotating key
        String data = "";
        char size = '\u0003';
        int seed = 30;
        int outer = -1;
        boolean secondBlock = false;
        while (true) {
            outer++;
            char[] chars = data.substring(outer, outer + size).toCharArray();
            int pos = 0;
            do {
                int keyPart;
                switch (pos % 7) {
                    case 0:
                        keyPart = 111;
                        break;
                    case 1:
                        keyPart = 54;
                        break;
                    case 2:
                        keyPart = 119;
                        break;
                    case 3:
                        keyPart = 38;
                        break;
                    case 4:
                        keyPart = 38;
                        break;
                    case 5:
                        keyPart = 29;
                        break;
                    default:
                        keyPart = 86;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ keyPart));
                pos++;
            } while (pos < chars.length);
            decoded[k++] = new String(chars).intern();
            if ((outer += size) < data.length()) {
                size = data.charAt(outer);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            size = '\n';
            seed = 42;
            outer = -1;
        }
        lookupStrings = decoded;
    }
}
