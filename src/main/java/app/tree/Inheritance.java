package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's bindings of actions to nodes, each with the range of sections
 * (from, to) it is grouped by. A window that edits them calls {@link #start()}
 * (or {@link #load()}) first; {@link #discard()} (or {@link #finish()}) goes
 * back to the state it started from, else the changes stay.
 */
public class Inheritance {
    private final DocumentViewer context;
    /**
     * Nodes in the order their first binding came, which writeTo follows; bindings per node in the
     * order added.
     */
    private Map<MindMapNode, List<AttributeBinding>> bindings = new LinkedHashMap<>();
    /**
     * A binding with no entry here has that end of its range open.
     */
    private Map<AttributeBinding, Section> fromSections = new HashMap<>();
    private Map<AttributeBinding, Section> toSections = new HashMap<>();
    /**
     * The copy made by start(); null when none is kept.
     */
    private Inheritance saved;
    /**
     * Raised by every change and every discard; never lowered.
     */
    private long changes;

    Inheritance(DocumentViewer context) {
        this.context = context;
    }

    DocumentViewer getContext() {
        return context;
    }

    /** Keeps the current bindings, so that {@link #discard()} can go back to them. */
    void start() {
        // A second start replaces the earlier copy, so discard goes back to the latest start only.
        saved = new Inheritance(context);
        saved.copyFrom(this);
    }

    void load() {
        start();
    }

    /** Drops the changes made since {@link #start()}, as {@link #discard()} does. */
    void finish() {
        discard();
    }

    /** Drops the changes made since {@link #start()}. */
    void discard() {
        if (saved != null) {
            copyFrom(saved);
            saved = null;
        }
        // Counted even when nothing was kept, so a window comparing counts notices every discard.
        changes++;
    }

    private void copyFrom(Inheritance other) {
        // New maps and lists, so edits to one side leave the other as it is; bindings and sections
        // are shared.
        bindings = new LinkedHashMap<>();
        for (Map.Entry<MindMapNode, List<AttributeBinding>> e : other.bindings.entrySet()) {
            bindings.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        fromSections = new HashMap<>(other.fromSections);
        toSections = new HashMap<>(other.toSections);
    }

    /** The number of changes made so far; a window compares it with the one it started with. */
    long count() {
        return changes;
    }

    long getVersion() {
        return changes;
    }

    long getStartTime() {
        // The change counter, as count() gives it; not a time.
        return changes;
    }

    /** Adds the binding unless its node is already bound to its action. */
    void add(AttributeBinding binding) {
        List<AttributeBinding> list = bindings.computeIfAbsent(binding.getOwner(), k -> new ArrayList<>());
        // Sameness is AttributeBinding's equals; a duplicate leaves the count as it is.
        if (!list.contains(binding)) {
            list.add(binding);
            changes++;
        }
    }

    void addBinding(AttributeBinding binding) {
        add(binding);
    }

    void handle(AttributeBinding binding) {
        add(binding);
    }

    /** Adds the bindings {@link #writeTo} writes under the element, each with its sections. */
    void register(Node element) {
        for (Node child : element.getElementsByName("inheritance")) {
            List<AttributeBinding> loaded = AttributeBinding.loadAll(context, child);
            if (loaded != null) {
                for (AttributeBinding binding : loaded) {
                    add(binding);
                    // Both ends are set for every binding read: a section not found clears that
                    // end, and each set counts as a change.
                    putFirst(binding, Lookup.findSection(context, child.getAttr("from")));
                    putSecond(binding, Lookup.findSection(context, child.getAttr("to")));
                }
            }
        }
    }

    /** Writes the bindings, each with its sections, its node and its action, as {@link #register} reads them. */
    void writeTo(CompactXmlWriter writer, boolean minimal) {
        for (List<AttributeBinding> list : bindings.values()) {
            for (AttributeBinding binding : list) {
                writer.beginObject("inheritance");
                Section from = fromSections.get(binding), to = toSections.get(binding);
                if (from != null) {
                    writer.putString("from", from.getName());
                }
                if (to != null) {
                    writer.putString("to", to.getName());
                }
                // The binding writes its node and action after the sections, inside the same
                // element.
                binding.writeTo(writer);
                writer.endObject();
            }
        }
    }

    /** The nodes that have bindings. */
    Collection<MindMapNode> nodes() {
        // A copy, so callers may remove bindings while going through it, as releaseAction does.
        return new ArrayList<>(bindings.keySet());
    }

    List<AttributeBinding> getAssignments(MindMapNode node) {
        List<AttributeBinding> list = bindings.get(node);
        // Always a new list, empty for a node without bindings; changing it leaves the store as it
        // is.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    List<AttributeBinding> getBindings(MindMapNode node) {
        return getAssignments(node);
    }

    List<AttributeBinding> getEntries(MindMapNode node) {
        return getAssignments(node);
    }

    List<AttributeBinding> bindingsOf(MindMapNode node) {
        return getAssignments(node);
    }

    List<AttributeBinding> collectFor(MindMapNode node) {
        return getAssignments(node);
    }

    /** The binding of the node to the action, or null. */
    AttributeBinding findBinding(MindMapNode node, Action action) {
        List<AttributeBinding> list = bindings.get(node);
        if (list != null) {
            for (AttributeBinding binding : list) {
                // Actions are matched by identity, not by equals.
                if (binding.getTemplate() == action) {
                    return binding;
                }
            }
        }
        return null;
    }

    AttributeBinding link(MindMapNode node, Action action) {
        return findBinding(node, action);
    }

    void removeBinding(MindMapNode node, Action action) {
        List<AttributeBinding> list = bindings.get(node);
        AttributeBinding binding = findBinding(node, action);
        if (binding == null) {
            return;
        }
        list.remove(binding);
        // Nodes left without bindings are dropped, so nodes() and countBindings see bound nodes
        // only.
        if (list.isEmpty()) {
            bindings.remove(node);
        }
        // Its ends go with it, so a later equal binding starts open.
        fromSections.remove(binding);
        toSections.remove(binding);
        changes++;
    }

    void removeAssignment(MindMapNode node, Action action) {
        removeBinding(node, action);
    }

    void unlinkPair(MindMapNode node, Action action) {
        removeBinding(node, action);
    }

    /** Removes every binding of the action. */
    void releaseAction(Action action) {
        // Goes over a copy of the nodes, since removeBinding may take a node out of the map.
        for (MindMapNode node : nodes()) {
            removeBinding(node, action);
        }
    }

    void unlink(Action action) {
        releaseAction(action);
    }

    /** The number of nodes bound to the action. */
    int countBindings(Action action) {
        int count = 0;
        for (MindMapNode node : bindings.keySet()) {
            if (findBinding(node, action) != null) {
                count++;
            }
        }
        return count;
    }

    Section getFirst(AttributeBinding binding) {
        return fromSections.get(binding);
    }

    Section getSecond(AttributeBinding binding) {
        return toSections.get(binding);
    }

    /** Sets the section the binding's range starts from; null clears it. */
    void putFirst(AttributeBinding binding, Section section) {
        put(fromSections, binding, section);
    }

    /** Sets the section the binding's range ends at; null clears it. */
    void putSecond(AttributeBinding binding, Section section) {
        put(toSections, binding, section);
    }

    private void put(Map<AttributeBinding, Section> map, AttributeBinding binding, Section section) {
        if (section == null) {
            map.remove(binding);
        } else {
            map.put(binding, section);
        }
        // Counted even when the value is the same or the end was already clear.
        changes++;
    }

    /** Whether the binding holds in the section: the section lies within the binding's range of sections, an unset end leaving that side open. */
    boolean appliesTo(AttributeBinding binding, Section section) {
        List<Section> sections = context.getSearch().getSections();
        // A section not in the list has index -1: it passes any end, but no start that is listed.
        int at = sections.indexOf(section);
        Section first = getFirst(binding);
        Section last = getSecond(binding);
        // A root section at either end is open, like an unset one. With sections A, B, C and a
        // start at B, A gives 0 against 1 and is out; B and C are in.
        return (first == null || first.isRoot() || sections.indexOf(first) <= at)
                && (last == null || last.isRoot() || at <= sections.indexOf(last));
    }

    Section getStart(AttributeBinding binding) {
        return getFirst(binding);
    }

    Section getFromSection(AttributeBinding binding) {
        return getFirst(binding);
    }

    Section getFirstSection(AttributeBinding binding) {
        return getFirst(binding);
    }

    Section getEnd(AttributeBinding binding) {
        return getSecond(binding);
    }

    Section getToSection(AttributeBinding binding) {
        return getSecond(binding);
    }

    Section getLastSection(AttributeBinding binding) {
        return getSecond(binding);
    }

    void setStart(AttributeBinding binding, Section section) {
        putFirst(binding, section);
    }

    void setPrimarySection(AttributeBinding binding, Section section) {
        putFirst(binding, section);
    }

    void setEnd(AttributeBinding binding, Section section) {
        putSecond(binding, section);
    }

    void setSecondarySection(AttributeBinding binding, Section section) {
        putSecond(binding, section);
    }
}
