package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Global registry of attribute groups read from template files.
 *
 * {@link #loadFile(File)} delegates to {@link #parseFile(File)}, which reads the
 * declared tables and calls {@link #register(String, String, FileSchema)} to merge
 * each {@link FileSchema} into {@link #registry}. {@link #getNames}, {@link #getAlias},
 * {@link #getKeys} and {@link #getGroup} answer from that registry.
 */
public class TypeRegistry {
    private static final Map<String, AttributeGroup> registry;
    private static final String[] strings;

    static {
        // Decodes the string table.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int length = "".length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 83;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                strings = decoded;
                registry = new HashMap<>();
                break;
            }
            data = "";
            length = "".length();
            partLength = '\u0007';
            pos = -1;
            key = 88;
            secondPart = true;
        }
    }

    public static void loadFile(File file) {
        if (file == null) {
            return;
        }
        if (file.exists() && file.isFile() && file.canRead()) {
            if (file.getName().endsWith(strings[2])) {
                parseFile(file);
                return;
            }
            return;
        }
        MessageDialogs.showWarningForFile(strings[8], file);
    }

    /**
     * Parses a template file and registers the schemas of the tables it declares.
     *
     * @param file The file being loaded.
     */
    private static void parseFile(File file) {
        Strings[] guard = TreeNode4.getRegistry();
        try {
            Node rootNode = ModelLoader.load(file);
            if (rootNode == null) {
                return;
            }
            Iterator<Node> it = rootNode.getElementsByName(strings[6]).iterator();
            outer:
            while (true) {
                boolean hasNext = it.hasNext();
                inner:
                while (hasNext) {
                    Node node = it.next();
                    if (guard == null) {
                        return;
                    }
                    for (Node header : node.getElementsByName(strings[0])) {
                        hasNext = header.parseBooleanAttr(strings[3], false);
                        if (guard == null) {
                            continue inner;
                        }
                        if (hasNext && guard != null) {
                            continue;
                        }
                        String name = textOf(header, strings[1]);
                        if (name == null) {
                            continue;
                        }
                        if (name.isEmpty() && guard != null) {
                            continue;
                        }
                        String alias = textOf(header, strings[5]);
                        if (alias == null) {
                            alias = "";
                        }
                        ParallelMap<String, String[]> keys = readAttributes(header);
                        String fileName = textOf(header, strings[9]);
                        if (fileName == null) {
                            continue;
                        }
                        if (fileName.isEmpty() && guard != null) {
                            continue;
                        }
                        register(name, alias, FileSchema.parseFile(new File(file.getParentFile(), fileName), keys));
                        if (guard == null) {
                            break;
                        }
                    }
                    if (guard == null) {
                        return;
                    }
                    continue outer;
                }
                return;
            }
        } catch (IOException e) {
            MessageDialogs.showException(strings[8], e);
        } catch (ParseException parseException) {
            MessageDialogs.showException(strings[8], parseException);
        } catch (Exception error) {
            MessageDialogs.showError(strings[8], error);
        }
    }

    private static ParallelMap<String, String[]> readAttributes(Node parent) {
        ParallelMap<String, String[]> attributes = new ParallelMap<>();
        Strings[] guard = TreeNode4.getRegistry();
        Iterator<Node> it = parent.getElementsByName(strings[4]).iterator();
        while (it.hasNext()) {
            Node node = it.next();
            String name = node.getAttr(strings[7]);
            if (name == null || (name.isEmpty() && guard != null)) {
                continue;
            }
            String[] split = StringUtils.splitTag(node.getNodeName());
            if (!split[0].isEmpty() && !split[1].isEmpty()) {
                attributes.put(name, split);
            }
            if (guard == null) {
                break;
            }
        }
        return attributes;
    }

    private static String textOf(Node parent, String tag) {
        return parent.findElementByName(tag).getNodeName();
    }

    public static void register(String group, String alias, FileSchema schema) {
        Strings[] guard2 = TreeNode4.getRegistry();
        if (schema == null) {
            return;
        }
        for (String name : schema.getGroupNames()) {
            AttributeGroup brDef = registry.get(name);
            if (brDef == null) {
                brDef = new AttributeGroup();
                registry.put(name, brDef);
            }
            Iterator<String> it = schema.getNamesFor(name).iterator();
            while (true) {
                if (it.hasNext()) {
                    String attrName = it.next();
                    brDef.addEntries(attrName, schema.getAliasFor(name, attrName), schema.getKeysFor(name, attrName), schema.getValueMapFor(name, attrName));
                    if (guard2 == null) {
                        break;
                    }
                    continue;
                }
                if (guard2 == null) {
                    return;
                }
                break;
            }
        }
    }

    public static List<String> getNames(String name) {
        try {
            return registry.get(name).getNames();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static String getAlias(String group, String name) {
        try {
            if (group == null || group.isEmpty() || name == null || name.isEmpty()) {
                return "";
            }
            return registry.get(group).getAlias(name);
        } catch (Exception e) {
            return "";
        }
    }

    public static List<String> getKeys(String group, String name) {
        try {
            if (group == null || group.isEmpty()) {
                return Collections.emptyList();
            }
            if (name == null || name.isEmpty()) {
                return getNames(group);
            }
            return registry.get(group).getKeys(name);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static boolean isRegistered(String name) {
        return registry.get(name) != null;
    }

    public static AttributeGroup getGroup(String group) {
        return registry.get(group);
    }
}
