/*
 * Caches three levels of per-section values (Attribute, Modifier, TertiaryScore) under a key built
 * from a node's path of names and titles, so they can be copied back onto a node with the same
 * path later. recordBinding keys by a ScopeNode2 but reads the values from that node's root;
 * recordBindingFor and applyBindings both key a PathNode through keyFor, so values recorded for
 * one PathNode come back when a node with an equal path is applied. The sections walked always
 * come from the viewer's search.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches value settings per node path and section.
 */
public class BindingTable {

    private final DocumentViewer context;
    /**
     * Outer key is the path key and the inner map holds one Binding per section; an inner map is
     * created only when the first section with content is stored, so recording never leaves a key
     * mapped to an empty map.
     */
    private Map<BindingKey, Map<Section, Binding>> bindingsByKey = new HashMap<>();

    public BindingTable(DocumentViewer context) {
        this.context = context;
    }

    public void recordBinding(ScopeNode2 node) {
        int guard = Resource.getMode();
        if (node == null) return;
        // Key comes from the node, values from its root
        BindingKey key = keyForNode(node);
        // Values are read from the root, so every node under one root records the same values,
        // each under its own path key.
        ScopeNode2 rootNode = node.getRoot();
        // Record values per section
        for (Section section : context.getSearch().getSections()) {
            Attribute valuesA = rootNode.getValueA(section);
            Modifier valuesB = rootNode.getValueB(section);
            TertiaryScore valuesC = rootNode.getValueC(section);
            // A section with no content at any level is not stored, and any Binding stored earlier
            // for that section stays in place.
            if (!hasContent(valuesA, valuesB, valuesC)) {
                if (guard == 0) {
                    break;
                }
                continue;
            }
            Map<Section, Binding> cell = bindingsByKey.get(key);
            if (cell == null) {
                cell = new HashMap<>();
                bindingsByKey.put(key, cell);
            }
            // Recording again for the same key and section replaces the earlier Binding.
            cell.put(section, new Binding(this, valuesA, valuesB, valuesC));
            if (guard == 0) {
                break;
            }
        }
    }

    public void recordBindingFor(PathNode treeNode) {
        int guard = Resource.checkMode();
        BindingKey key = keyFor(treeNode);
        // Record values per section
        for (Section section : context.getSearch().getSections()) {
            Attribute valuesA = treeNode.getValueA(section);
            Modifier valuesB = treeNode.getValueB(section);
            TertiaryScore valuesC = treeNode.getValueC(section);
            if (!hasContent(valuesA, valuesB, valuesC)) {
                if (guard != 0) {
                    return;
                }
                continue;
            }
            Map<Section, Binding> cell = bindingsByKey.get(key);
            if (cell == null) {
                cell = new HashMap<>();
                bindingsByKey.put(key, cell);
            }
            cell.put(section, new Binding(this, valuesA, valuesB, valuesC));
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Null counts as no content, as does a value whose isNone() is true; A null, B none and C a
     * value that is not none gives true at the third check.
     */
    public boolean hasContent(Attribute valuesA, Modifier valuesB, TertiaryScore valuesC) {
        // Check for any value in level A
        if (valuesA != null && !valuesA.isNone()) return true;
        // Check for any value in level B
        if (valuesB != null && !valuesB.isNone()) return true;
        // Check for any value in level C
        if (valuesC != null && !valuesC.isNone()) return true;
        return false;
    }

    public void applyBindings(PathNode target) {
        BindingKey key = keyFor(target);
        int guard = Resource.checkMode();
        // With nothing recorded for this path, the target is left untouched.
        Map<Section, Binding> cell = bindingsByKey.get(key);
        if (cell == null) {
            return;
        }
        // Apply values per section
        for (Section section : context.getSearch().getSections()) {
            Binding binding = cell.get(section);
            if (binding == null && guard == 0) {
                continue;
            }
            target.putValuesA(section, Binding.getAttribute(binding));
            target.putValuesB(section, Binding.getModifier(binding));
            target.putValuesC(section, Binding.getFlag(binding));
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Example: a root with source name S and node title T, and a child reached through slot L with
     * title U, gives the key [S, T, L, U] for the child.
     */
    private BindingKey keyFor(PathNode partNode) {
        List<String> keyList = new ArrayList<>();
        collectKeyParts(keyList, partNode);
        return new BindingKey(this, keyList);
    }

    private void collectKeyParts(List<String> keyList, PathNode partNode) {
        int guard = Resource.checkMode();
        // The root adds its source name and node title first, and each lower node then adds its
        // slot name and title, so the parts read from the root downwards.
        if (partNode.getParent() == null) {
            keyList.add(partNode.getSource().getName());
            keyList.add(partNode.getNode().getTitle());
            if (guard == 0) {
                return;
            }
        }
        // Recurse to parents first
        collectKeyParts(keyList, partNode.getParent());
        // Append slot, node
        keyList.add(partNode.getSlot().getName());
        keyList.add(partNode.getNode().getTitle());
    }

    private BindingKey keyForNode(ScopeNode2 treeNode) {
        // Collect keys while walking upwards
        List<String> keyList = new ArrayList<>();
        int guard = Resource.checkMode();
        // Unlike keyFor, this key starts at the node and runs upwards, using the node's own name
        // but each ancestor's summary, so it is built differently from a PathNode key.
        keyList.add(treeNode.getName());
        keyList.add(treeNode.getTitle());
        ScopeNode2 nodeRef = treeNode;
        while (nodeRef.getParent() != null) {
            nodeRef = nodeRef.getParent();
            // Add parent summary to key
            keyList.add(nodeRef.getSummary());
            // Add node title to key
            keyList.add(nodeRef.getTitle());
            if (guard != 0) {
                break;
            }
        }
        return new BindingKey(this, keyList);
    }

}
