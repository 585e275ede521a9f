package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OptionRegistry {
    public static final String title;
    private static final ClassNode2[] items;
    private static final List<ClassNode2> itemList;
    private static final Map<String, ClassNode2> byKey;
    private static final List<ClassNode2> visibleItems;
    private static final Map<String, ClassNode2> byName;
    private static FallbackResolver translator;
    private static final String[] strings;

    public static String nameAt(int propertyId) {
        try {
            return items[propertyId].getDescriptor();
        } catch (Exception e) {
            return String.valueOf(propertyId);
        }
    }

    private static void loadGroups(Node groupsRoot) {
        Strings[] guard = TemplateSource.getTemplates();
        if (byKey.isEmpty()) {
            for (Node node : groupsRoot.getElementsByNames(strings[5])) {
                loadItem(node);
                if (guard != null) {
                    return;
                }
            }
        }
    }

    private static void loadItem(Node node) {
        int index = node.getIntAttr(strings[15], 0);
        if (index < 0) {
            index = 0;
        }
        if (index >= ScaleTable.size()) {
            index = ScaleTable.size() - 1;
        }
        String[] parts = StringUtils.splitTag(node.getNodeName());
        String key = parts[0];
        if (StringUtils.isBlank(key)) {
            key = String.valueOf(index);
        }
        String name = parts[1];
        setItem(index, new ClassNode2(key, name, null, index));
        byKey.put(key, items[index]);
    }

    private static void setItem(int index, ClassNode2 item) {
        items[index] = item;
        register(String.valueOf(index), item);
    }

    public static void load(File file) {
        Strings[] guard = TemplateSource.getTemplates();
        try {
            for (Node root : ModelLoader.load(file).getElementsByName(strings[11])) {
                if (guard != null) {
                    return;
                }
                for (Node loadNode : root.getElementsByName(strings[9])) {
                    loadItem(loadNode);
                    if (guard != null) {
                        return;
                    }
                    if (guard != null) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(strings[6], e);
        }
    }

    public static void init(Node root, FallbackResolver resolver) {
        Strings[] guard = TemplateSource.getTemplates();
        translator = resolver;
        if (root == null) {
            return;
        }
        Node definitionsNode = root.findElementByName(strings[16]);
        if (definitionsNode == null) {
            definitionsNode = root.findElementByName(strings[0]);
        }
        if (definitionsNode == null) {
            return;
        }
        loadGroups(definitionsNode);
        for (Node node : definitionsNode.getElementsByNames(strings[10], strings[3])) {
            ClassNode2 item = new ClassNode2(null, node, resolver);
            itemList.add(item);
            register(item.getFullName(), item);
            if (guard != null) {
                return;
            }
        }
    }

    public static void reload(Node root) {
        Strings[] guard = TemplateSource.getTemplates();
        Node definitionsNode = null;
        try {
            definitionsNode = root.findElementByName(strings[1]);
            if (definitionsNode == null) {
                definitionsNode = root.findElementByName(strings[4]).findElementByName(strings[0]);
            }
        } catch (Exception e) {
            // a missing section leaves nothing to reload
        }
        if (definitionsNode == null) {
            return;
        }
        itemList.clear();
        byName.clear();
        loadGroups(definitionsNode);
        for (Node node : definitionsNode.getElementsByName(strings[2])) {
            ClassNode2 item = ClassNode2.loadNode(null, node);
            if (item != null) {
                itemList.add(item);
                register(item.getFullName(), item);
            }
            if (guard != null) {
                return;
            }
        }
    }

    static void register(String name, ClassNode2 item) {
        byName.put(name, item);
        item.addAlias(name);
    }

    public static List<ClassNode2> getAll() {
        return itemList;
    }

    public static List<ClassNode2> getVisible() {
        Strings[] guard = TemplateSource.getTemplates();
        if (visibleItems.isEmpty()) {
            Iterator<ClassNode2> iterator = itemList.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ClassNode2 item = iterator.next();
                item.collectTree(visibleItems);
            } while (guard == null);
        }
        return visibleItems;
    }

    public static ClassNode2 findItem(String name) {
        Strings[] guard = TemplateSource.getTemplates();
        if (name == null) {
            return null;
        }
        name = name.trim();
        if (name.isEmpty()) {
            return null;
        }
        ClassNode2 item = byName.get(name);
        if (item != null) {
            return item;
        }
        for (ClassNode2 item2 : items) {
            if (item2.getFullName().equalsIgnoreCase(name)) {
                return item2;
            }
            if (guard != null) {
                return null;
            }
        }
        return null;
    }

    public static ClassNode2 itemAt(int index) {
        try {
            return items[index];
        } catch (Exception e) {
            return null;
        }
    }

    public static ClassNode2 findByKey(String key) {
        return byKey.get(key);
    }

    public static ClassNode2 findByPathPrefix(String name) {
        Strings[] guard = TemplateSource.getTemplates();
        while (name != null) {
            if (name.isEmpty()) {
                return null;
            }
            ClassNode2 item = byName.get(name);
            if (item != null) {
                return item;
            }
            int dot = name.lastIndexOf(46);
            if (dot <= 0 && guard == null) {
                return null;
            }
            name = name.substring(0, dot);
            if (guard != null) {
                return null;
            }
        }
        return null;
    }

    public static void addItem(ClassNode2 parent, ClassNode2 item) {
        Strings[] guard = TemplateSource.getTemplates();
        register(item.getFullName(), item);
        if (parent == null) {
            itemList.add(item);
            if (guard != null) {
                parent.addChild(item);
            }
        } else {
            parent.addChild(item);
        }
        visibleItems.clear();
    }

    public static int maxIndexIn(Collection<ClassNode2> items2) {
        Strings[] guard = TemplateSource.getTemplates();
        int max = -1;
        int start;
        Iterator<ClassNode2> iterator = items2.iterator();
        while (true) {
            if (iterator.hasNext()) {
                ClassNode2 item = iterator.next();
                start = Math.max(max, item.getOwnerIndex());
                if (guard != null) {
                    break;
                }
                max = start;
                continue;
            }
            start = 0;
            break;
        }
        for (int i = start; i < items.length; i++) {
            ClassNode2 item2 = items[i];
            boolean contained = items2.contains(item2);
            if (guard != null) {
                return contained ? 1 : 0;
            }
            if (contained) {
                max = item2.getOwnerIndex();
            }
            if (guard != null) {
                break;
            }
        }
        return max;
    }

    public static boolean containsItem(ClassNode2 item) {
        ClassNode2[] array = items;
        Strings[] guard = TemplateSource.getTemplates();
        for (ClassNode2 existingItem : array) {
            boolean equals = existingItem.equals(item);
            if (guard != null) {
                return equals;
            }
            if (equals) {
                return true;
            }
            if (guard != null) {
                return false;
            }
        }
        return false;
    }

    static DerivedClassNode createEntry(String name, int ownerIndex) {
        String description = null;
        if (translator != null) {
            description = translator.translate(name, null);
        }
        if (description == null) {
            description = Strings.format(strings[8], name);
        }
        ClassNode2 owner = itemAt(ownerIndex);
        DerivedClassNode entry = new DerivedClassNode(name, description, owner, ownerIndex);
        byName.put(name, entry);
        return entry;
    }

    public static void loadLayout(Node settings) {
        Strings[] guard = TemplateSource.getTemplates();
        DebugLog.log(strings[7], byKey);
        for (Node root : settings.getElementsByNames(strings[12])) {
            for (Node loadNode : root.getElementsByName(strings[3])) {
                int index = loadNode.getIntAttr(strings[13], 0);
                if (guard != null) {
                    return;
                }
                if (index < 0) {
                    index = 0;
                }
                if (index >= ScaleTable.size()) {
                    index = ScaleTable.size() - 1;
                }
                String[] parts = StringUtils.splitTag(loadNode.getNodeName());
                String key = parts[0];
                if (StringUtils.isBlank(key)) {
                    key = String.valueOf(index);
                }
                String name = parts[1];
                setItem(index, new ClassNode2(key, name, null, index));
                byKey.put(key, items[index]);
                if (guard != null) {
                    return;
                }
            }
        }
    }

    static {
        // decode the obfuscated string table: two encoded blocks, each split into length-prefixed chunks
        String[] strArray = new String[17];
        int arrayIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\b';
        int stringIndex = -1;
        int key = 110;
        boolean lastBlock = false;
        while (true) {
            stringIndex++;
            char[] charArray = encoded.substring(stringIndex, stringIndex + chunkLength).toCharArray();
            int chunkPosition = 0;
            do {
                char currentChar;
                switch (chunkPosition % 7) {
                    case 0:
                        currentChar = 'd';
                        break;
                    case 1:
                        currentChar = '\f';
                        break;
                    case 2:
                        currentChar = 'W';
                        break;
                    case 3:
                        currentChar = 'c';
                        break;
                    case 4:
                        currentChar = 'F';
                        break;
                    case 5:
                        currentChar = '3';
                        break;
                    default:
                        currentChar = 6;
                        break;
                }
                charArray[chunkPosition] = (char) (charArray[chunkPosition] ^ (key ^ currentChar));
                chunkPosition++;
            } while (chunkPosition < charArray.length);
            strArray[arrayIndex++] = new String(charArray).intern();
            stringIndex += chunkLength;
            if (stringIndex < encodedLength) {
                chunkLength = encoded.charAt(stringIndex);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0005';
            stringIndex = -1;
            key = 42;
            lastBlock = true;
        }
        strings = strArray;
        title = Strings.applyCase(strings[0], TextStyle2.Upper);
        itemList = new ArrayList<>();
        byKey = new HashMap<>();
        visibleItems = new ArrayList<>();
        byName = new HashMap<>();
        int capacity = ScaleTable.size();
        items = new ClassNode2[capacity];
        for (int optionIndex = 0; optionIndex < capacity; optionIndex++) {
            String indexValue = String.valueOf(optionIndex);
            String formattedName = String.format(strings[14], Strings.applyCase(strings[3], TextStyle2.Sentence), Integer.valueOf(optionIndex));
            setItem(optionIndex, new ClassNode2(indexValue, formattedName, null, optionIndex));
        }
    }
}
