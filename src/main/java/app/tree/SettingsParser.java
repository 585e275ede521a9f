package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SettingsParser {

    private static final String[] STRINGS;

    static String getFirstValue(ElementNode element, String... names) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        if (element == null) {
            return null;
        }

        for (String name : names) {
            String value = element.getAttr(name);
            if (value != null) {
                return value;
            }
            if (localizerArray == null) break;
        }
        return null;
    }

    public static List<Column> parseItemList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[23], STRINGS[5]);
        if (value == null) {
            return null;
        }
        ArrayList<Column> items = new ArrayList<Column>();
        for (String name : Splitter.split(value)) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).isEmpty() && localizerArray != null) continue;
            if (trimmed.equals("")) {
                SettingsParser.addAllUnique(items, exportContext.getAllItems());
                if (localizerArray != null) continue;
            }
            List<Column> expanded = exportContext.findItems(trimmed);
            if (expanded != null) {
                SettingsParser.addAllUnique(items, expanded);
                if (localizerArray != null) continue;
            }
            Column column = ItemRegistry.findItem(trimmed);
            if (column != null) {
                items.add(column);
            }
            if (localizerArray == null) break;
        }
        return items;
    }

    public static List<Key> parseKeyList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[41], STRINGS[8]);
        if (value == null) {
            return null;
        }
        ArrayList<Key> items = new ArrayList<Key>();
        for (String name : Splitter.split(value)) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).isEmpty() && localizerArray != null) continue;
            if (trimmed.equals("")) {
                items.addAll(exportContext.getAllKeys());
                if (localizerArray != null) continue;
            }
            Key key = Key.parse(trimmed);
            if (key == null) {
                Log.logUnknownKey(trimmed);
                if (localizerArray != null) continue;
            }
            items.add(key);
            if (localizerArray == null) break;
        }
        return items;
    }

    public static List<TreeNode5> resolveCategories(ExportContext exportContext, ElementNode element) {
        List<TreeNode5> parsed = SettingsParser.parseCategoryList(exportContext, element);
        Strings[] localizerArray = ExportContext.getLocalizers();
        List<TreeNode5> categoriesWithNames = SettingsParser.findCategoriesWithNames(exportContext, element);
        if (parsed == null && categoriesWithNames == null) {
            return null;
        }
        if (categoriesWithNames == null) {
            return parsed;
        }
        if (parsed == null) {
            return categoriesWithNames;
        }
        ArrayList<TreeNode5> filtered = new ArrayList<TreeNode5>();
        for (TreeNode5 node : parsed) {
            if (SettingsParser.isCategoryAllowed(categoriesWithNames, node)) {
                filtered.add(node);
            }
            if (localizerArray == null) break;
        }
        return filtered;
    }

    private static List<TreeNode5> parseCategoryList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[26], STRINGS[50], STRINGS[35], STRINGS[16]);
        if (value == null) {
            return null;
        }
        ArrayList<TreeNode5> results = new ArrayList<TreeNode5>();
        for (String name : Splitter.split(value, ',')) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).length() == 0 && localizerArray != null) continue;
            if (trimmed.equals("")) {
                results.addAll(exportContext.getAllCategories());
                if (localizerArray != null) continue;
            }
            List<TreeNode5> expanded = exportContext.findCategories(trimmed);
            if (expanded != null) {
                SettingsParser.addAllUnique(results, expanded);
                if (localizerArray != null) continue;
            }
            TreeNode5 node = Lookup.findCategory(exportContext.getViewer(), trimmed);
            if (node != null) {
                results.add(node);
            }
            if (localizerArray == null) break;
        }
        return results;
    }

    private static List<TreeNode5> findCategoriesWithNames(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        List<NameNode> allowedNames = SettingsParser.parseFallbackNameList(element);
        if (allowedNames == null) {
            return null;
        }
        HashSet<TreeNode5> result = new HashSet<TreeNode5>();
        Iterator<TreeNode5> iterator = exportContext.getViewer().getPluginList().iterator();
        scan:
        while (true) {
            boolean found = iterator.hasNext();
            categories:
            while (found) {
                TreeNode5 node = iterator.next();
                for (NameNode nameNode : node.getSettings()) {
                    found = allowedNames.contains(nameNode);
                    if (localizerArray == null) continue categories;
                    if (found) {
                        result.add(node);
                    }
                    if (localizerArray == null) break;
                }
                if (localizerArray != null) continue scan;
                break;
            }
            return new ArrayList<TreeNode5>(result);
        }
    }

    static List<NameNode> parseNameList(ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[51], STRINGS[39], STRINGS[49], STRINGS[45]);
        if (value == null) {
            return null;
        }
        ArrayList<NameNode> nameList = new ArrayList<NameNode>();
        for (String name : Splitter.split(value, ',')) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).length() == 0 && localizerArray != null) continue;
            NameNode nameNode = DiagramRegistry.getPrimaryProvider().find(trimmed);
            if (nameNode == null) {
                Log.logUnknownName(trimmed);
                if (localizerArray != null) continue;
            }
            nameList.add(nameNode);
            if (localizerArray == null) break;
        }
        return nameList;
    }

    private static List<NameNode> parseFallbackNameList(ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[27], STRINGS[36], STRINGS[29], STRINGS[1]);
        if (value == null) {
            return null;
        }
        ArrayList<NameNode> nameList = new ArrayList<NameNode>();
        for (String name : Splitter.split(value, ',')) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).length() == 0 && localizerArray != null) continue;
            NameNode nameNode = DiagramRegistry.getSecondaryProvider().find(trimmed);
            if (nameNode == null) {
                Log.logUnknownName(trimmed);
                if (localizerArray != null) continue;
            }
            nameList.add(nameNode);
            if (localizerArray == null) break;
        }
        return nameList;
    }

    public static List<AssetNode> parseAssetList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[2], STRINGS[10]);
        if (value == null) {
            return null;
        }
        ArrayList<AssetNode> assets = new ArrayList<AssetNode>();
        for (String name : Splitter.split(value)) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).isEmpty() && localizerArray != null) continue;
            if (trimmed.equals("")) {
                SettingsParser.addAllUnique(assets, exportContext.getAllAssets());
                if (localizerArray != null) continue;
            }
            List<AssetNode> expanded = exportContext.findAssets(trimmed);
            if (expanded != null) {
                SettingsParser.addAllUnique(assets, expanded);
                if (localizerArray != null) continue;
            }
            AssetNode node = Lookup.findAsset(trimmed);
            if (node != null) {
                assets.add(node);
            }
            if (localizerArray == null) break;
        }
        return assets;
    }

    public static List<Resource> parseResourceList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[12], STRINGS[38]);
        if (value == null) {
            return null;
        }
        ArrayList<Resource> resources = new ArrayList<Resource>();
        for (String name : Splitter.split(value)) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).isEmpty() && localizerArray != null) continue;
            if (trimmed.equals("")) {
                SettingsParser.addAllUnique(resources, exportContext.getAllResources());
                if (localizerArray != null) continue;
            }
            List<Resource> expanded = exportContext.findResources(trimmed);
            if (expanded != null) {
                SettingsParser.addAllUnique(resources, expanded);
                if (localizerArray != null) continue;
            }
            Resource resource = Lookup.findResource(exportContext.getViewer(), trimmed);
            if (resource != null) {
                resources.add(resource);
            }
            if (localizerArray == null) break;
        }
        return resources;
    }

    public static List<Section> parseSectionList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[28], STRINGS[44]);
        if (value == null && element.getName().equalsIgnoreCase(STRINGS[17])) {
            value = SettingsParser.getFirstValue(element, STRINGS[52], STRINGS[4]);
        }
        if (value == null) {
            return null;
        }
        ArrayList<Section> sections = new ArrayList<Section>();
        for (String name : Splitter.split(value)) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).isEmpty() && localizerArray != null) continue;
            if (trimmed.equals("")) {
                sections.addAll(exportContext.getAllSections());
                if (localizerArray != null) continue;
            }
            List<Section> expanded = exportContext.findSections(trimmed);
            if (expanded != null) {
                SettingsParser.addAllUnique(sections, expanded);
                if (localizerArray != null) continue;
            }
            Section section;
            if (trimmed.equalsIgnoreCase(STRINGS[24])) {
                section = Section.EMPTY;
                if (localizerArray == null) {
                    section = Lookup.findSection(exportContext.getViewer(), trimmed);
                }
            } else {
                section = Lookup.findSection(exportContext.getViewer(), trimmed);
            }
            if (section != null) {
                sections.add(section);
            }
            if (localizerArray == null) break;
        }
        return sections;
    }

    public static List<SeriesItem> parseSeriesItemList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[33], STRINGS[32]);
        if (value == null && element.getName().equalsIgnoreCase(STRINGS[18])) {
            value = SettingsParser.getFirstValue(element, STRINGS[19], STRINGS[43]);
        }
        if (value == null) {
            return null;
        }
        ArrayList<SeriesItem> items = new ArrayList<SeriesItem>();
        for (String name : Splitter.split(value)) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).isEmpty() && localizerArray != null) continue;
            if (trimmed.equals("")) {
                items.addAll(exportContext.getAllSeriesItems());
                if (localizerArray != null) continue;
            }
            List<SeriesItem> expanded = exportContext.findSeriesItems(trimmed);
            if (expanded != null) {
                SettingsParser.addAllUnique(items, expanded);
                if (localizerArray != null) continue;
            }
            SeriesItem item = Lookup.findSeriesItem(exportContext.getViewer(), trimmed);
            if (item != null) {
                items.add(item);
            }
            if (localizerArray == null) break;
        }
        return items;
    }

    public static List<MindMapNode> parseNodeList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[14], STRINGS[13]);
        if (value == null) {
            return null;
        }
        ArrayList<MindMapNode> nodes = new ArrayList<MindMapNode>();
        for (String name : Splitter.split(value)) {
            MindMapNode node;
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).isEmpty() && localizerArray != null) continue;
            if (trimmed.equals("")) {
                nodes.addAll(exportContext.getAllNodes());
                if (localizerArray != null) continue;
            }
            List<MindMapNode> expanded = exportContext.findNodes(trimmed);
            if (expanded != null) {
                SettingsParser.addAllUnique(nodes, expanded);
                if (localizerArray != null) continue;
            }
            if ((node = Lookup.findNode(exportContext.getViewer(), trimmed)) != null) {
                nodes.add(node);
            }
            if (localizerArray == null) break;
        }
        return nodes;
    }

    static void addAllUnique(List target, Collection source) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        for (Object item : source) {
            if (!target.contains(item)) {
                target.add(item);
            }
            if (localizerArray == null) break;
        }
    }

    static EnumSet<Answer> parseFlagSet(ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        EnumSet<Answer> result = EnumSet.noneOf(Answer.class);
        String value = element.getAttr(STRINGS[25]);
        if (value == null) {
            result.add(Answer.YES);
            if (localizerArray != null) {
                return result;
            }
        }
        if (value.equalsIgnoreCase(STRINGS[15])) {
            result.add(Answer.YES);
            if (localizerArray != null) {
                return result;
            }
        }
        if (value.equalsIgnoreCase(STRINGS[46])) {
            result.add(Answer.NO);
            if (localizerArray != null) {
                return result;
            }
        }
        if (value.equalsIgnoreCase(STRINGS[0])) {
            result.add(Answer.YES);
            result.add(Answer.NO);
        }
        return result;
    }

    static SectionPair parseRange(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        try {
            Section to;
            Section from;
            int split;
            String value = element.getAttr(STRINGS[34]);
            if (value == null) {
                return null;
            }
            bounds:
            {
                if ((split = value.indexOf("")) < 0) {
                    // No explicit bounds: span from the first to the last known section
                    List<Section> sections = new ArrayList<Section>(exportContext.resolveSections(exportContext.getAllSections()));
                    sections.remove(Section.EMPTY);
                    if (sections.size() < 2) {
                        return null;
                    }
                    from = sections.get(0);
                    to = sections.get(sections.size() - 1);
                    if (localizerArray != null) break bounds;
                }
                String fromStr = value.substring(0, split).trim();
                from = exportContext.findSection(fromStr);
                if (from == null) {
                    Log.logUnknownSection(fromStr);
                    return null;
                }
                String toStr = value.substring(split + 1).trim();
                to = exportContext.findSection(toStr);
                if (to == null) {
                    Log.logUnknownSection(toStr);
                    return null;
                }
            }
            try {
                if (from == null || to == null) {
                    return null;
                }
            }
            catch (Exception e) {
                throw SettingsParser.unwrap(e);
            }
            if (from == to) {
                return null;
            }
            return new SectionPair(from, to);
        }
        catch (Exception e) {
            return null;
        }
    }

    static EnumSet<Info> parseInfoSet(ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = element.getAttr(STRINGS[6]);
        if (value == null) {
            return null;
        }
        EnumSet<Info> result = EnumSet.noneOf(Info.class);
        Iterator<String> iterator = Splitter.split(value).iterator();
        scan:
        while (true) {
            boolean requested = iterator.hasNext();
            while (requested) {
                String name = iterator.next();
                Info[] infoArray = Info.values();
                int index = 0;
                while (true) {
                    if (index < infoArray.length) {
                        Info item = infoArray[index];
                        requested = name.equalsIgnoreCase(item.name());
                        if (localizerArray == null) break;
                        if (requested) {
                            result.add(item);
                        }
                        index++;
                        if (localizerArray != null) continue;
                    }
                    if (localizerArray == null) return result;
                    continue scan;
                }
            }
            return result;
        }
    }

    static List<NamedElement> parseNamedElementList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[30], STRINGS[37]);
        if (value == null) {
            return null;
        }
        ArrayList<NamedElement> items = new ArrayList<NamedElement>();
        for (String name : Splitter.split(value, ',')) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).length() == 0 && localizerArray != null) continue;
            if (trimmed.equals("")) {
                items.addAll(exportContext.getAllNamedElements());
                if (localizerArray != null) continue;
            }
            NamedElement namedElement = Lookup.findNamedElement(exportContext.getViewer(), trimmed);
            if (namedElement != null) {
                items.add(namedElement);
            }
            if (localizerArray == null) break;
        }
        return items;
    }

    static List<Edge> parseEdgeList(ExportContext exportContext, ElementNode element) {
        Strings[] localizerArray = ExportContext.getLocalizers();
        String value = SettingsParser.getFirstValue(element, STRINGS[40], STRINGS[21]);
        if (value == null) {
            return null;
        }
        ArrayList<Edge> edges = new ArrayList<Edge>();
        for (String name : Splitter.split(value, ',')) {
            String trimmed;
            if (name == null && localizerArray != null || (trimmed = name.trim()).length() == 0 && localizerArray != null) continue;
            if (trimmed.equals("")) {
                edges.addAll(exportContext.getAllEdges());
                if (localizerArray != null) continue;
            }
            Edge edge = Lookup.findEdge(exportContext.getViewer(), trimmed);
            if (edge != null) {
                edges.add(edge);
            }
            if (localizerArray == null) break;
        }
        return edges;
    }

    public static TreeNode5 readCategory(DocumentViewer viewer, ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[22]);
        if (value == null) {
            return null;
        }
        return Lookup.findCategory(viewer, value);
    }

    public static Section readSection(DocumentViewer viewer, ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[17]);
        if (value == null) {
            return null;
        }
        if (value.equalsIgnoreCase(STRINGS[3])) {
            return Section.EMPTY;
        }
        return Lookup.findSection(viewer, value);
    }

    public static SeriesItem readSeriesItem(DocumentViewer viewer, ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[18]);
        if (value == null) {
            return null;
        }
        return Lookup.findSeriesItem(viewer, value);
    }

    public static NamedElement readNamedElement(DocumentViewer viewer, ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[31]);
        if (value == null) {
            return null;
        }
        return Lookup.findNamedElement(viewer, value);
    }

    public static Edge readEdge(DocumentViewer viewer, ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[42]);
        if (value == null) {
            return null;
        }
        return Lookup.findEdge(viewer, value);
    }

    public static MindMapNode readNode(DocumentViewer viewer, ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[47]);
        if (value == null) {
            return null;
        }
        return Lookup.findNode(viewer, value);
    }

    public static AssetNode readAsset(ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[20]);
        if (value == null) {
            return null;
        }
        return Lookup.findAsset(value);
    }

    public static Resource readResource(DocumentViewer viewer, ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[11]);
        if (value == null) {
            return null;
        }
        return Lookup.findResource(viewer, value);
    }

    public static Column readColumn(ElementNode element) {
        String value = SettingsParser.getFirstValue(element, STRINGS[9]);
        if (value == null) {
            return null;
        }
        return Lookup.findColumn(value);
    }

    public static Key readKey(ElementNode element) {
        return Key.parse(SettingsParser.getFirstValue(element, STRINGS[7]));
    }

    static Double readDouble(ElementNode element, String ... names) {
        String value = SettingsParser.getFirstValue(element, names);
        if (value == null || value.length() == 0) {
            return null;
        }
        Score score = Score.parse(value);
        return Double.valueOf(score.value());
    }

    public static String resolveText(String text) {
        return text.equals(STRINGS[42]) ? Strings.localize(STRINGS[48]) : Strings.localize(text);
    }

    public static boolean isCategoryAllowed(List<TreeNode5> allowedCategories, TreeNode5 node) {
        return allowedCategories == null || allowedCategories.contains(node);
    }

    public static boolean isNodeAllowed(List<MindMapNode> allowedNodes, MindMapNode node) {
        return allowedNodes == null || allowedNodes.contains(node);
    }

    public static boolean isColumnAllowed(List<Column> allowedColumns, Column column) {
        return allowedColumns == null || allowedColumns.contains(column);
    }

    private static Exception unwrap(Exception exception) {
        return exception;
    }

    static {
        // Unpacks the string table: two packed blocks of length-prefixed chunks,
        // each character XOR-ed with the block key and a 7-step mask.
        String[] stringArray = new String[53];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int blockKey = 103;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (blockKey ^ mask));
                index++;
            } while (index < chars.length);
            stringArray[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            blockKey = 108;
            lastBlock = true;
        }
        STRINGS = stringArray;
    }
}
