/*
 * Writes a text report, through a DocumentWriter2 wrapped around the given PrintWriter, of which
 * tree items are selected under each logged label. The constructor writes the heading at once: the
 * project name, today's date and a title built from the hierarchy name. writeReport walks the
 * project's plugin nodes over the hierarchy's flat items, and writeAllNodes does the same over the
 * default catalog's items. For each node the private pass first collects, per label, the selected
 * items plus all their ancestors. It then prints the node, and under each label with a non-empty
 * set it prints the path from the top ancestor to each collected item.
 */
package app.tree;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportBuilder5 {
    private final DocumentViewer project;
    private final Topic hierarchy;
    private final DocumentWriter2 writer;
    /**
     * Five strings used for heading labels and title parts, filled by the static initializer.
     */
    private static final String[] strings;

    public ReportBuilder5(DocumentViewer project, Topic hierarchy, PrintWriter writer) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        this.project = project;
        this.hierarchy = hierarchy;
        this.writer = new DocumentWriter2(writer);
        String statusName = project.getStatus().getName();
        // The date uses the default locale's date format, so the text of this field differs
        // between machines.
        this.writer.writeEntry(project.getName2(), statusName, Strings.localize(strings[1]));
        this.writer.writeField(DateFormat.getDateInstance().format(new Date()), statusName, strings[3]);
        // The title is the translated prefix, then a separator string, then either the hierarchy
        // name or, with no hierarchy, a localized placeholder; the hierarchy's own title is
        // written below only when a hierarchy exists.
        String title = Strings.translate(strings[0], TextStyle2.Title) + strings[2];
        titleBuilt: {
            if (hierarchy == null) {
                title = title + Strings.localize(strings[4]);
                if (guard == null) {
                    break titleBuilt;
                }
            }

            title = title + hierarchy.getName();
        }

        this.writer.writeText(title);
        this.writer.writeName(title);
        if (hierarchy != null) {
            this.writer.writeValue(hierarchy.getTitle());
        }

    }

    /**
     * With no hierarchy nothing is written after the constructor's heading, not even beginTable.
     */
    public void writeReport() {
        Strings[] guard = AbstractViewPanel.getBuffers();
        if (this.hierarchy == null) {
            return;
        }

        // Each plugin entry is cast to TreeNode5, so the list must hold only such nodes or the
        // cast throws.
        Iterator iterator = this.project.getPluginList().iterator();

        while (iterator.hasNext()) {
            TreeNode5 node = (TreeNode5) iterator.next();
            this.writeLinks(this.hierarchy, node);
            if (guard != null) {
                return;
            }

            if (guard != null) {
                break;
            }
        }

        this.writer.beginTable();
    }

    private void writeLinks(Topic root, TreeNode5 node) {
        // Maps each label to the set of flat items selected under it for this node, ancestors
        // included; the map is rebuilt for every node.
        Map map = new HashMap<>();
        Strings[] guard = AbstractViewPanel.getBuffers();
        Iterator iterator = this.project.getLogger().getItems().iterator();

        // one set of items per logged label
        while (true) {
            if (iterator.hasNext()) {
                map.put((LabeledItem) iterator.next(), new HashSet<>());
                if (guard != null) {
                    break;
                }

                if (guard == null) {
                    continue;
                }
            }

            // The same iterator variable is reused: once every label is mapped, it moves on to the
            // hierarchy's flat items.
            iterator = root.getFlatItems().iterator();
            break;
        }

        Object current = null;
        int state;

        // collect every selected item together with its ancestors under each label
        scan:
        while (true) {
            collect: {
                if (iterator.hasNext()) {
                    TreeNode4 item = (TreeNode4) iterator.next();
                    // Items whose method view is null have no selection for this node and are
                    // skipped.
                    ItemSelectionState view = node.getMethodView(item);
                    current = view;
                    if (guard == null) {
                        if (current == null && guard == null) {
                            continue;
                        }

                        Iterator keys = view.getSelection().getKeys().iterator();

                        nextKey:
                        while (true) {
                            boolean hasNext = keys.hasNext();

                            addChain:
                            while (hasNext) {
                                // Selection keys are looked up in the map built above, so each key
                                // must be a label the logger returned.
                                Set set = (Set) map.get((LabeledItem) keys.next());
                                current = item;
                                if (guard == null) {
                                    Object chain = current;
                                    while (chain != null) {
                                        // Adding climbs from the item through its parents and
                                        // stops at the first node already in the set, because that
                                        // node's ancestors were added with it, so each set stays
                                        // closed under getParent. Example: with B and its parent A
                                        // already in the set, selecting C, a child of B, adds C,
                                        // then finds B present and stops.
                                        hasNext = set.add(chain);
                                        if (guard != null) {
                                            continue addChain;
                                        }

                                        if (!hasNext && guard == null) {
                                            break;
                                        }

                                        chain = ((TreeNode4) chain).getParent();
                                        if (guard != null) {
                                            break;
                                        }
                                    }

                                    if (guard != null) {
                                        break;
                                    }

                                    // Continuing to nextKey re-reads keys.hasNext, which resets
                                    // the flag that set.add overwrote.
                                    continue nextKey;
                                }

                                state = 1;
                                break scan;
                            }

                            if (guard != null) {
                                break collect;
                            }

                            continue scan;
                        }
                    }

                    state = 1;
                    break;
                }
            }

            // The node heading is written at level 1 before any label, even when none of this
            // node's items is selected.
            this.writer.writeNumbered(1, node.toString());
            // The labels are fetched again for the report phase; map.get relies on these being the
            // same objects used as keys above.
            iterator = this.project.getLogger().getItems().iterator();
            state = 0;
            break;
        }

        report:
        while (true) {
            // State 1 means current holds a label to print, and state 0 means the next label must
            // be fetched; the loop returns when the labels run out.
            if (state != 0) {
                LabeledItem label = (LabeledItem) current;
                Set set = (Set) map.get(label);
                // A label with no selected items prints nothing, not even its level-2 heading.
                if (set.isEmpty() && guard == null) {
                    state = 0;
                    continue;
                }

                this.writer.writeNumbered(2, label.toString());
                // Walking all flat items in hierarchy order, and letting writeChain skip those
                // outside the set, keeps the output in tree order. Because the sets are closed
                // under parents, ancestors are printed again inside each descendant's path.
                for (TreeNode4 item : root.getFlatItems()) {
                    this.writeChain(item, set);
                    if (guard != null) {
                        state = 0;
                        continue report;
                    }

                    if (guard != null) {
                        break;
                    }
                }

                if (guard != null) {
                    return;
                }

                state = 0;
                continue;
            }

            if (!iterator.hasNext()) {
                return;
            }

            current = iterator.next();
            state = 1;
        }
    }

    /**
     * Same pass as writeReport but over the default catalog's items, and with no hierarchy check,
     * so it runs even when the constructor was given no hierarchy.
     */
    void writeAllNodes() {
        Strings[] guard = AbstractViewPanel.getBuffers();
        Iterator iterator = this.project.getPluginList().iterator();

        while (iterator.hasNext()) {
            TreeNode5 node = (TreeNode5) iterator.next();
            this.writeNodeLinks(node);
            if (guard != null) {
                return;
            }

            if (guard != null) {
                break;
            }
        }

        this.writer.beginTable();
    }

    private void writeNodeLinks(TreeNode5 node) {
        Map map = new HashMap<>();
        Strings[] guard = AbstractViewPanel.getBuffers();
        Iterator iterator = this.project.getLogger().getItems().iterator();

        // one set of items per logged label
        while (true) {
            if (iterator.hasNext()) {
                map.put((LabeledItem) iterator.next(), new HashSet<>());
                if (guard != null) {
                    break;
                }

                if (guard == null) {
                    continue;
                }
            }

            iterator = DiagramRegistry.getDefaultCatalog().getItems().iterator();
            break;
        }

        Object current = null;
        int state;

        // collect every selected catalog item together with its ancestors under each label
        scan:
        while (true) {
            Iterator next;
            done: {
                collect: {
                    if (iterator.hasNext()) {
                        Item item = (Item) iterator.next();
                        // Unlike writeLinks, the property view is used with no null check, so each
                        // catalog item needs a view for this node.
                        next = node.getPropertyView(item).getSelection().getKeys().iterator();
                        if (guard == null) {
                            Iterator keys = next;

                            nextKey:
                            while (true) {
                                boolean hasNext = keys.hasNext();

                                addChain:
                                while (hasNext) {
                                    Set set = (Set) map.get((LabeledItem) keys.next());
                                    current = item;
                                    if (guard == null) {
                                        Object chain = current;
                                        while (chain != null) {
                                            hasNext = set.add(chain);
                                            if (guard != null) {
                                                continue addChain;
                                            }

                                            if (!hasNext && guard == null) {
                                                break;
                                            }

                                            chain = ((Item) chain).getParent();
                                            if (guard != null) {
                                                break;
                                            }
                                        }

                                        if (guard != null) {
                                            break;
                                        }

                                        continue nextKey;
                                    }

                                    state = 1;
                                    break scan;
                                }

                                if (guard != null) {
                                    break collect;
                                }

                                continue scan;
                            }
                        }

                        break done;
                    }
                }

                // As in writeLinks, the node heading comes before all labels, and the label
                // iterator replaces the catalog iterator for the report phase.
                this.writer.writeNumbered(1, node.toString());
                next = this.project.getLogger().getItems().iterator();
            }

            iterator = next;
            state = 0;
            break;
        }

        report:
        while (true) {
            if (state != 0) {
                LabeledItem label = (LabeledItem) current;
                Set set = (Set) map.get(label);
                if (set.isEmpty() && guard == null) {
                    state = 0;
                    continue;
                }

                this.writer.writeNumbered(2, label.toString());
                // Catalog items are walked in catalog order, so the printed paths follow that
                // order.
                for (Item item : DiagramRegistry.getDefaultCatalog().getItems()) {
                    this.writeChain(item, set);
                    if (guard != null) {
                        state = 0;
                        continue report;
                    }

                    if (guard != null) {
                        break;
                    }
                }

                if (guard != null) {
                    return;
                }

                state = 0;
                continue;
            }

            if (!iterator.hasNext()) {
                return;
            }

            current = iterator.next();
            state = 1;
        }
    }

    // Writes the path from the topmost ancestor down to the given item.
    private void writeChain(TreeNode4 node, Set<TreeNode4> set) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        // The set check is on the item alone, not on its ancestors, so an item outside the label's
        // set prints nothing.
        if (!set.contains(node)) {
            return;
        }

        List<TreeNode4> path = new ArrayList<>();
        TreeNode4 current = node;
        while (current != null) {
            if (guard != null) {
                break;
            }

            // Prepending while climbing puts the topmost ancestor first: for C under B under A,
            // the path is A, B, C.
            path.add(0, current);
            current = current.getParent();
        }

        for (TreeNode4 element : path) {
            // Each line is scaled by half the element's child count, so an element with 4 children
            // is written at 2.0 and a leaf at 0.0.
            this.writer.writeScaled(0.5 * element.childCount(), element.toString());
            if (guard != null) {
                return;
            }

            if (guard != null) {
                break;
            }
        }

        // flush runs once per printed path, after its last line.
        this.writer.flush();
    }

    // Writes the path from the topmost ancestor down to the given item.
    private void writeChain(Item node, Set<Item> set) {
        Strings[] guard = AbstractViewPanel.getBuffers();
        // Same steps as the TreeNode4 version but over catalog Items; the overload is chosen by
        // the element type of the calling loop.
        if (!set.contains(node)) {
            return;
        }

        List<Item> path = new ArrayList<>();
        Item current = node;
        while (current != null) {
            if (guard != null) {
                break;
            }

            path.add(0, current);
            current = current.getParent();
        }

        for (Item element : path) {
            this.writer.writeScaled(0.5 * element.childCount(), element.toString());
            if (guard != null) {
                return;
            }

            if (guard != null) {
                break;
            }
        }

        this.writer.flush();
    }

    // Decodes the obfuscated string table.
    static {
        // Same scheme as the table in ProjectReader, with its own keys, masks and chunk lengths;
        // the five results are stored in strings.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 7;
        int key = 111;
        boolean lastPart = false;
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 122;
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

            if (lastPart) {
                break;
            }

            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 'T';
            key = 42;
            position = -1;
        }

        strings = decoded;
    }
}
