package app.tree;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An encoder for a report in HTML format.
 */
public class HtmlReport {
    private final Actions resolver;
    private final DocumentViewer project;
    private final Topic settings;
    private final DocumentWriter2 htmlWriter;
    private final List<Section> scopes;

    /**
     * Constructor for objects of the HtmlReport class.
     * 
     * @param owner   the owning viewer
     * @param filter  the filter to apply to the data, may be null
     * @param output  the output stream
     */
    public HtmlReport(DocumentViewer owner, Topic filter, PrintWriter output) {
        super();
        resolver = owner.getHistory();
        project = owner;
        settings = filter;
        htmlWriter = new DocumentWriter2(output);
        String locator = owner
                .getStatus().getLocator();
        String name = owner
                .getName2();
        htmlWriter.writeEntry(name, locator, Strings.localize(labels[4]));
        String today = DateFormat.getDateInstance().format(new Date());
        htmlWriter.writeField(today, locator, labels[3]);
        String title = Strings.localizeCase(labels[1],
                TextStyle2.Title) + labels[0];
        if (filter == null) {
            title = title + Strings.localize(labels[2]);
        } else {
            title = title + filter.getName();
        }
        htmlWriter.writeText(title);
        htmlWriter.writeName(title);
        if (filter != null)
            htmlWriter.writeValue(filter.getTitle());
        scopes = new ArrayList<>();
        scopes.add(Section.EMPTY); // for default
        scopes.addAll(owner.getSearch().getGroups());
    }

    /**
     * Writes, for each entity, the filter's nodes that have a selection.
     */
    public void writeDocument() {
        if (settings == null)
            return;
        for (TreeNode5 entity : project.getPluginList()) {
            htmlWriter.writeNumbered(1, entity.toString());
            for (TreeNode4 domain : settings.getFlatItems()) {
                ItemSelectionState view = entity.getMethodView(domain);
                if (view == null || !view.hasSelection())
                    continue;
                writeTypeChain(domain, entity);
            }
        }
        htmlWriter.beginTable();
    }

    /**
     * Writes the parent chain of a node and its values for the given entity.
     * 
     * @param domain  the node to write
     * @param person  the current entity
     */
    private void writeTypeChain(TreeNode4 domain, TreeNode5 person) {
        List<TreeNode4> superiors = new ArrayList<>();

        for (TreeNode4 group = domain; group != null; group = group.getParent()) {
            superiors.add(0, group);
        }
        for (TreeNode4 ancestor : superiors) {
            htmlWriter.writeScaled(ancestor.childCount() * 0.5, ancestor.toString());
        }
        for (Section scope : scopes) {
            String data = resolver.getMemberName(person, domain, scope);
            if (data != null && data.length() > 0) {
                htmlWriter.writeScaled(1., scope.toString());
                htmlWriter.writeScaled(1.3, data);
            }
        }
        htmlWriter.flush();
    }

    /**
     * Writes, for each entity, the catalog's nodes that have a selection.
     */
    void writeMemberEntries() {
        for (TreeNode5 entity : project.getPluginList()) {
            htmlWriter.writeNumbered(1, entity.toString());
            for (Item item : DiagramRegistry.getDefaultCatalog().getNodes()) {
                boolean hasValue = entity.getPropertyView(item)
                        .hasSelection();
                if (!hasValue)
                    continue;
                writeMemberChain(item, entity);
            }
        }
        htmlWriter.beginTable();
    }


    /**
     * Writes the parent chain of a node and its values for the given entity.
     * 
     * @param node    the node to write
     * @param entity  the current entity
     */
    private void writeMemberChain(Item node, TreeNode5 entity) {
        List<Item> superiors = new ArrayList<>();

        for (Item group = node; group != null; group = group.getParent()) {
            superiors.add(0, group);
        }
        for (Item ancestor : superiors) {
            htmlWriter.writeScaled(ancestor.childCount() * 0.5, ancestor.toString());
        }
        for (Section scope : scopes) {
            String data = resolver.getItemName(entity, node, scope);
            if (data != null && data.length() > 0) {
                htmlWriter.writeScaled(1., scope.toString());
                htmlWriter.writeScaled(1.3, data);
            }
        }
        htmlWriter.flush();
    }

    /** Constant strings, decoded when the class is loaded. */
    private static final String[] labels;
    static {
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char segmentLength = '\u0002';
        int key = 38;
        boolean lastSource = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            // each character is XORed with the key and a rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < sourceLength) {
                segmentLength = source.charAt(pos);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = ""
                    .length();
            segmentLength = 'T';
            pos = -1;
            key = 25;
            lastSource = true;
        }
        labels = decoded;
    }
}
