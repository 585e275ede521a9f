/*
 * Decides which definition clauses to keep when shrinking, by matching them against roots and sets
 * of class names, member names, annotations and patterns. The constructor and setSource and reset
 * rebuild the result through computeMarked, while the add methods and setMatchFlags only record
 * settings, so computeMarked must be called after them before shouldKeep sees the change.
 * computeMarked takes a seed set from the match flags, then lets each non-empty rule narrow it in
 * turn by walking the clause tree from definitions.getItems(). shouldKeep reads the stored set, or
 * keeps everything when no rule applies.
 */
package app.tree;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UsageRules extends ShrinkBase {
    /**
     * Built from the program for these definitions; only markByMemberName reads it, to get a
     * block's label.
     */
    private final Solver filter;

    /**
     * Starts as the source items and is replaced by setSource; addRoot adds to it without
     * recomputing.
     */
    private final ItemSelection2 roots;
    private final Set<String> keepClassNames = new HashSet<>();
    private final Set<String> keepMemberNames = new HashSet<>();
    private final Set<String> keepAnnotations = new HashSet<>();
    private final Set<String> keepPatterns = new HashSet<>();
    private boolean matchFields = true;
    private boolean matchMethods = true;
    /**
     * True when no rule narrows anything; computeMarked then returns early without touching
     * marked, which may stay null, so shouldKeep must test this first.
     */
    private boolean trivial;
    /**
     * The clauses kept by the last non-trivial computeMarked, each ancestor of a kept clause
     * included.
     */
    private Set<TreeNode4> marked;
    /**
     * Read by index in toString and appendItem: 0 separates items, 1 and 2 label the match flags,
     * 3 labels the trivial case.
     */
    private static final String[] texts;

    static {
        // Decodes the string table used by toString
        String[] decoded = new String[4];
        int count = 0;
        int[] masks = {39, 73, 34, 103, 96, 110, 92};
        String data = "";
        int length = data.length();
        int partLength = 2;
        int key = 59;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (key ^ masks[pos % 7]));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < length) {
                partLength = data.charAt(index);
                continue;
            }
            if (key == 46) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\f';
            key = 46;
            index = -1;
        }
        texts = decoded;
    }

    /**
     * computeMarked runs last so that marked reflects the roots taken from getSourceItems().
     */
    public UsageRules(TreeNode5 program, Topic definitions, NodeTree analyzer) {
        super(program, definitions, analyzer);
        this.roots = new ItemSelection2(getSourceItems());
        filter = program.createFilter(definitions);
        computeMarked();
    }

    /**
     * With every set cleared and both flags true, the closing computeMarked finds the trivial case
     * and leaves marked unchanged.
     */
    @Override
    public void reset() {
        matchFields = true;
        matchMethods = true;
        roots.clear();
        keepClassNames.clear();
        keepMemberNames.clear();
        keepAnnotations.clear();
        keepPatterns.clear();
        computeMarked();
    }

    /**
     * A null argument throws NullPointerException in the loop, after roots has already been
     * cleared.
     */
    @Override
    public void setSource(Set<LabeledItem> sources) {
        roots.clear();
        for (LabeledItem item : sources)
            roots.add(item);
        computeMarked();
    }

    public void addRoot(LabeledItem linkItem) {
        roots.add(linkItem);
    }

    public void addClassName(String name) {
        keepClassNames.add(name);
    }

    public void addMemberName(String name) {
        keepMemberNames.add(name);
    }

    public void addAnnotation(String name) {
        keepAnnotations.add(name);
    }

    public void addPattern(String name) {
        keepPatterns.add(name);
    }

    /**
     * Takes effect only at the next computeMarked.
     */
    public void setMatchFlags(boolean matchStaticFields, boolean matchStaticMethods) {
        this.matchFields = matchStaticFields;
        this.matchMethods = matchStaticMethods;
    }

    /**
     * The rules combine as a conjunction: each walk adds only clauses already in the current
     * marks, so with roots {r} and class names {"a.B"} a clause survives only if it sits under
     * both an r match and an "a.B" match, or above such a clause.
     */
    public void computeMarked() {
        // Example: with every set empty but matchMethods false, trivial is false and the seeds
        // come from collectSeeds alone.
        trivial = roots.isEmpty()
                && keepClassNames.isEmpty()
                && keepMemberNames.isEmpty()
                && keepAnnotations.isEmpty()
                && keepPatterns.isEmpty()
                && matchFields && matchMethods;
        if (trivial)
            return;
        Set<TreeNode4> marks = new HashSet<>();
        collectSeeds(marks);
        // Root rule: keep clauses whose resolved items include one of the roots
        if (!roots.isEmpty()) {
            Set<TreeNode4> candidates = new HashSet<>();
            for (TreeNode4 c : definitions.getItems())
                markHierarchy(candidates, marks, false, c);
            // Replacing marks means the next rule only sees the clauses this rule kept.
            marks = candidates;
        }
        // Class name rule: keep clauses whose block name is one of the keepClassNames
        if (!keepClassNames.isEmpty()) {
            Set<TreeNode4> candidates = new HashSet<>();
            for (TreeNode4 c : definitions.getItems())
                markByClassName(candidates, marks, false, c);
            marks = candidates;
        }
        // Member rule: keep clauses whose filter label is in the list
        if (!keepMemberNames.isEmpty()) {
            Set<TreeNode4> candidates = new HashSet<>();
            for (TreeNode4 c : definitions.getItems())
                markByMemberName(candidates, marks, false, c);
            marks = candidates;
        }
        // Annotation rule: keep clauses whose resolved keys include one of the list
        if (!keepAnnotations.isEmpty()) {
            Set<TreeNode4> candidates = new HashSet<>();
            for (TreeNode4 c : definitions.getItems())
                markByAnnotation(candidates, marks, false, c);
            marks = candidates;
        }
        // Pattern rule: keep clauses whose text is among the keys of one of the patterns
        if (!keepPatterns.isEmpty()) {
            Set<TreeNode4> candidates = new HashSet<>();
            for (TreeNode4 c : definitions.getItems())
                markByPattern(candidates, marks, false, c);
            marks = candidates;
        }
        marked = marks;
    }

    /**
     * Fills marks from the flat clause list; with both flags false it adds nothing, so every rule
     * finds nothing and shouldKeep keeps only editable clauses.
     */
    private void collectSeeds(Set<TreeNode4> marks) {
        // Split all edges into those the program can use as methods and the rest
        Set<TreeNode4> all = new HashSet<>();
        Set<TreeNode4> excluded = new HashSet<>();
        for (TreeNode4 p : definitions.getFlatItems()) {
            all.add(p);
            if (!getProgram().canUseMethod(p))
                excluded.add(p);
        }

        // Pick the seeds according to the match flags
        Set<TreeNode4> allowed = new HashSet<>(all);
        allowed.removeAll(excluded);
        if (matchFields) {
            if (matchMethods) {
                marks.addAll(all);
            } else {
                addReachable(marks, allowed);
            }
        } else if (matchMethods) {
            addReachable(marks, excluded);
        }
    }

    /**
     * Adds each clause with its ancestors, because every walk starts at the top-level items and
     * stops at a clause missing from the set, so a seeded clause without its parents would never
     * be visited. Climbing stops at the first ancestor already present, since that ancestor's
     * chain was added earlier in the same pass.
     */
    private void addReachable(Set<TreeNode4> marks, Set<TreeNode4> clauses) {
        for (TreeNode4 p : clauses) {
            TreeNode4 c = p;
            while (c != null) {
                if (marks.add(c))
                    c = c.getParent();
                else
                    break;
            }
        }
    }

    /**
     * found flows down and the result flows up: once a clause's resolved items meet the roots,
     * each descendant in the set is marked, and a clause is also marked when any descendant is.
     * Clauses outside the set or without a block return false and their subtrees are skipped.
     */
    private boolean markHierarchy(Set<TreeNode4> marked, Set<TreeNode4> all,
                                  boolean found, TreeNode4 c) {
        if (!all.contains(c))
            return false;
        if (c.getBlock() == null)
            return false;
        if (!found) {
            // Resolution is skipped under an ancestor that already matched.
            final ItemSelection2 list = c.resolveFor(getProgram());
            if (!list.isEmpty() && list.intersects(roots))
                found = true;
        }
        boolean marked0 = found;
        for (TreeNode4 sub : c.getChildren())
            marked0 |= markHierarchy(marked, all, found, sub);
        if (marked0)
            marked.add(c);
        return marked0;
    }

    /**
     * Unlike the root and annotation walks, a non-empty class name sets found again from scratch,
     * so a child named "a.C" under a matched "a.B" is not marked itself, while an empty name
     * inherits the parent's result.
     */
    private boolean markByClassName(Set<TreeNode4> marked, Set<TreeNode4> all,
                                    boolean found, TreeNode4 c) {
        if (!all.contains(c))
            return false;
        TopicNode it = c.getBlock();
        if (it == null)
            return false;
        String fullname = it.getLevelPrefix();
        if (!fullname.isEmpty())
            found = keepClassNames.contains(fullname);
        boolean marked0 = found;
        for (TreeNode4 sub : c.getChildren())
            marked0 |= markByClassName(marked, all, found, sub);
        if (marked0)
            marked.add(c);
        return marked0;
    }

    /**
     * Works like markByClassName with the filter's label in place of the name: a non-empty label
     * decides found anew and an empty one inherits it.
     */
    private boolean markByMemberName(Set<TreeNode4> marked, Set<TreeNode4> all,
                                     boolean found, TreeNode4 c) {
        if (!all.contains(c))
            return false;
        TopicNode it = c.getBlock();
        if (it == null)
            return false;
        String label = filter.getLabel(it);
        if (!label.isEmpty())
            found = keepMemberNames.contains(label);
        boolean marked0 = found;
        for (TreeNode4 sub : c.getChildren())
            marked0 |= markByMemberName(marked, all, found, sub);
        if (marked0)
            marked.add(c);
        return marked0;
    }

    /**
     * A match stays on for all descendants; keys come from resolving the block's title.
     */
    private boolean markByAnnotation(Set<TreeNode4> marked, Set<TreeNode4> all,
                                     boolean found, TreeNode4 c) {
        if (!all.contains(c))
            return false;
        TopicNode it = c.getBlock();
        if (it == null)
            return false;
        if (!found) {
            Set<String> keys = definitions.resolveKeys(it.getTitle());
            if (!keys.isEmpty() && !Collections.disjoint(keys, keepAnnotations))
                found = true;
        }
        boolean marked0 = found;
        for (TreeNode4 sub : c.getChildren())
            marked0 |= markByAnnotation(marked, all, found, sub);
        if (marked0)
            marked.add(c);
        return marked0;
    }

    /**
     * Any one of the patterns matching the clause's own text sets found.
     */
    private boolean markByPattern(Set<TreeNode4> marked, Set<TreeNode4> all,
                                  boolean found, TreeNode4 c) {
        if (!all.contains(c))
            return false;
        if (c.getBlock() == null)
            return false;
        // An ignored text drops an inherited match, yet the clause can still match a pattern by
        // its own text just below.
        if (AccessUtil.isIgnored(c.getText()))
            found = false;
        if (!found) {
            for (String pattern : keepPatterns) {
                // Keys are looked up again for each pattern at each visited clause.
                Set<String> keys = Names.getKeys(program.getScope(), pattern);
                found |= keys.contains(c.getText());
            }
        }
        boolean marked0 = found;
        for (TreeNode4 sub : c.getChildren())
            marked0 |= markByPattern(marked, all, found, sub);
        if (marked0)
            marked.add(c);
        return marked0;
    }

    public boolean isRoot(LabeledItem item) {
        return roots.contains(item);
    }

    public boolean isMatchingFields() {
        return matchFields;
    }

    public boolean isMatchingMethods() {
        return matchMethods;
    }

    @Override
    public Set<LabeledItem> getRoots() {
        return roots.getItems();
    }

    /**
     * Indicate whether the specified clause should be kept when shrinking.
     */
    @Override
    public boolean shouldKeep(TreeNode4 clause) {
        // Editable clauses are kept whatever the rules say; testing trivial first keeps marked
        // from being read when it was never computed.
        return trivial || clause.isEditable() || marked.contains(clause);
    }

    @Override
    public boolean isExcluded(TreeNode4 clause) {
        return getProgram().canUseMethod(clause);
    }

    /**
     * Lists the flag labels, then one group per non-empty set; groups come from hash sets, so
     * their order is unspecified.
     */
    @Override
    public String toString() {
        if (trivial)
            return Strings.get(texts[3]);
        StringBuilder sb = new StringBuilder();
        if (matchFields)
            appendItem(sb, Strings.get(texts[1]));
        if (matchMethods)
            appendItem(sb, Strings.get(texts[2]));
        if (!roots.isEmpty()) {
            StringBuilder sb2 = new StringBuilder();
            // Roots are shown by their keys.
            for (LabeledItem i : roots)
                appendItem(sb2, i.getKey());
            appendItem(sb, "" + sb2 + "");
        }
        if (!keepClassNames.isEmpty()) {
            StringBuilder sb2 = new StringBuilder();
            for (String s : keepClassNames)
                appendItem(sb2, s);
            appendItem(sb, "" + sb2 + "");
        }
        if (!keepMemberNames.isEmpty()) {
            StringBuilder sb2 = new StringBuilder();
            for (String s : keepMemberNames)
                appendItem(sb2, s);
            appendItem(sb, "" + sb2 + "");
        }
        if (!keepAnnotations.isEmpty()) {
            StringBuilder sb2 = new StringBuilder();
            for (String s : keepAnnotations)
                appendItem(sb2, s);
            appendItem(sb, "" + sb2 + "");
        }
        if (!keepPatterns.isEmpty()) {
            StringBuilder sb2 = new StringBuilder();
            for (String s : keepPatterns)
                appendItem(sb2, s);
            appendItem(sb, "" + sb2 + "");
        }
        return sb.toString();
    }

    /**
     * The separator goes only between items, never before the first.
     */
    private void appendItem(StringBuilder sb, String s) {
        if (sb.length() > 0)
            sb.append(texts[0]);
        sb.append(s);
    }

    public boolean hasClassName(String name) {
        return keepClassNames.contains(name);
    }

    public boolean hasMemberName(String name) {
        return keepMemberNames.contains(name);
    }

    public boolean hasAnnotation(String name) {
        return keepAnnotations.contains(name);
    }

    public boolean hasPattern(String name) {
        return keepPatterns.contains(name);
    }
}
