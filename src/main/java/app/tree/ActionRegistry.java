package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActionRegistry {
    private final DocumentViewer context;
    private final Map<String, Action> actions = new TreeMap<>();

    public ActionRegistry(DocumentViewer context) {
        this.context = context;
    }

    public Action getAction(String string) {
        if (string == null || string.isEmpty()) {
            return null;
        }
        Action action = this.actions.get(string);
        return action;
    }

    public void addAction(Action action) {
        if (action == null) {
            return;
        }
        String string = action.getName();
        if (string == null || string.isEmpty()) {
            return;
        }
        this.actions.put(string, action);
    }

    public void removeAction(String string) {
        if (string == null || string.isEmpty()) {
            return;
        }
        this.actions.remove(string);
    }

    public void exportPages(Collection<MindMapNode> collection, GraphicsConfiguration graphicsConfiguration) throws IOException, ParseException2 {
        File file = ActionRegistry.chooseExportFile(this.context, graphicsConfiguration);
        this.exportPages(collection, file);
    }

    public void exportPages(Collection<MindMapNode> collection, File file) throws IOException, ParseException2 {
        Inheritance queue = this.context.getInheritance();
        Collection<MindMapNode> collection2 = collection != null ? collection : this.context.getRegistry().getAllNodes();
        HashMap<String, List<MindMapNode>> map = new HashMap<>();
        for (MindMapNode node : collection2) {
            if (!node.hasCollectedNames()) continue;
            for (String name : node.getCollectionNames()) {
                List<MindMapNode> nodes = map.get(name);
                if (nodes == null) {
                    nodes = new ArrayList<MindMapNode>();
                    map.put(name, nodes);
                }
                nodes.add(node);
            }
        }
        if (file == null) {
            return;
        }
        String fileName = file.getName().trim();
        if (fileName.endsWith(strings[6])) {
            this.createPageReader(file, queue, map);
            return;
        }
        if (fileName.endsWith(strings[43])) {
            ActionRegistry.parseDocument(file, queue, map);
            return;
        }
        if (fileName.endsWith(strings[13])) {
            ActionRegistry.saveActionsToFile(file, queue, map);
            return;
        }
    }

    private ElementNode createPageReader(File file, Inheritance queue, Map<String, List<MindMapNode>> map) throws IOException, ParseException2 {
        HashMap<String, NodeFilter3> hashMap = new HashMap<String, NodeFilter3>();
        ActionPageMatcher pageCollector = new ActionPageMatcher(this, map, queue);
        hashMap.put(strings[0], pageCollector);
        return ModelLoader.load(file, hashMap);
    }

    private void queuePagesForAction(Inheritance queue, List<MindMapNode> list, Action action) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (MindMapNode node : list) {
            AttributeBinding binding = new AttributeBinding(node, action);
            queue.add(binding);
        }
    }

    private static ConfigNode parseDocument(File file, Inheritance queue, Map<String, List<MindMapNode>> map) throws IOException {
        ConfigNode node;
        HashSet<PathRule> hashSet = new HashSet<PathRule>();
        PathMatcher pathFinder = new PathMatcher(new String[]{strings[35], strings[40]});
        RouteDispatcher actionFinder = new RouteDispatcher(queue, map);
        hashSet.add(new PathRule(pathFinder, actionFinder));
        PathMatcher pathFinder2 = new PathMatcher(strings[44]);
        AcceptAllFilter dummy = new AcceptAllFilter();
        hashSet.add(new PathRule(pathFinder2, dummy));
        PathMatcher pathFinder3 = new PathMatcher(strings[46]);
        AcceptAllFilter dummy2 = new AcceptAllFilter();
        hashSet.add(new PathRule(pathFinder3, dummy2));
        node = DocumentReader.read(file, hashSet);
        return node;
    }

    private static void saveActionsToFile(File file, Inheritance queue, Map<String, List<MindMapNode>> map) throws IOException {
        Action.save(file, map, queue);
    }

    static File chooseExportFile(DocumentViewer documentViewer, GraphicsConfiguration graphicsConfiguration) {
        StringBuilder html = new StringBuilder(header);
        html.append(strings[25]);
        html.append(strings[49]);
        html.append(strings[24]);
        html.append(String.format(strings[31], strings[15], strings[30]));
        html.append(strings[26]);
        html.append(String.format(strings[3], strings[38], strings[16]));
        html.append(strings[5]);
        html.append(strings[7]);
        html.append(strings[21]).append(strings[39]);
        html.append(strings[42]).append(strings[41]);
        html.append(strings[28]);
        html.append(strings[5]);
        String scope = strings[8];
        if (Translations.getLanguage().equalsIgnoreCase(strings[14])) {
            scope = strings[34];
        }
        html.append(String.format(strings[20], scope, Strings.localize(strings[4], TextStyle2.Sentence), Strings.localize(strings[48], TextStyle2.Sentence)));
        html.append(strings[27]);
        html.append(strings[37]);
        html.append(strings[1]);
        boolean confirmed = MessageDialogs.showHtmlConfirm(strings[19], html.toString(), graphicsConfiguration);
        if (!confirmed) {
            return null;
        }
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(Strings.localizeKey(strings[29]));
        String lastPath = AppPrefs.getContextNestedValue(documentViewer, strings[29], strings[9], null);
        if (lastPath != null) {
            chooser.setSelectedFile(new File(lastPath));
        }
        int result = chooser.showOpenDialog(Strings.ownerOf(graphicsConfiguration));
        if (result != 0) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (file == null || !file.exists()) {
            return null;
        }
        AppPrefs.setContextNestedValue(documentViewer, strings[29], strings[36], file.getAbsolutePath());
        return file;
    }

    private static final String header;

    public Collection<Action> collectActions() {
        HashSet<Action> set = new HashSet<Action>();
        Resources2 resources = this.context.getRenderer();
        Card[] cards = resources.getCards();
        for (Card card : cards) {
            Action action = (Action) card.getFace();
            if (action == null) continue;
            set.add(action);
        }
        return set;
    }

    public Collection<Action> getAllActions() {
        return this.actions.values();
    }

    public Collection<Action> getSources() {
        return this.getAllActions();
    }

    public Action lookup(String string) {
        return this.getAction(string);
    }

    public Action find(String string) {
        return this.getAction(string);
    }

    public void writeActions(CompactXmlWriter xmlWriter) {
        if (this.actions.isEmpty()) {
            return;
        }
        xmlWriter.beginObject(strings[32]);
        for (Action action : this.getAllActions()) {
            action.write(xmlWriter);
        }
        xmlWriter.endElement(strings[32]);
    }

    /** Reads back the actions {@link #writeActions} writes in its element under the project element. */
    public void readActions(Node project) {
        Node node = project.findElementByName(strings[32]);
        if (node == null) {
            return;
        }
        for (Node child : node.getChildElements()) {
            Action.find(this.context, child);
        }
    }

    static DocumentViewer getContext(ActionRegistry registry) {
        return registry.context;
    }

    static void queuePagesForActionOf(ActionRegistry registry, Inheritance queue, List pages, Action action) {
        registry.queuePagesForAction(queue, pages, action);
    }

    private static final String[] strings;

    // Decodes the string table: the first blob uses key 1, the second key 79.
    static {
        String[] decoded = new String[50];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 1;
        int mode = -1;
        while (true) {
            String chunk = blob.substring(++offset, offset + chunkLength);
            char[] cArray = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                cArray[index] = (char) (cArray[index] ^ (key ^ mask));
                index++;
            } while (index < cArray.length);
            decoded[count++] = new String(cArray).intern();
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (mode == 0) {
                break;
            }
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '\u000f';
            offset = -1;
            key = 79;
            mode = 0;
        }
        strings = decoded;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strings[45]);
        stringBuilder.append(strings[18]);
        stringBuilder.append(strings[2]);
        stringBuilder.append(String.format(strings[12], Integer.valueOf(AppPrefs.getLimit()), AppPrefs.getDefaultName()));
        stringBuilder.append(strings[33]);
        stringBuilder.append(strings[17]);
        stringBuilder.append(strings[11]);
        stringBuilder.append(strings[10]);
        stringBuilder.append(strings[22]);
        stringBuilder.append(strings[47]);
        header = stringBuilder.toString();
    }
}
