/*
 * Removes mappings between items picked in the match window's left tree and scopes in its
 * right-hand selection; the other constructors just wrap one window's removal in a job.
 * actionPerformed reads the selected left paths and sends each user object down its own route: a
 * tree goes through its groups, a group through its sections, a section through its nodes. Each
 * node is then walked by processEntry down to its unfolded leaves, and each leaf is paired with
 * the session's nodes. processEntryFor calls MatchWindow.removeMappingOf once per right-hand
 * scope. Once all paths are handled, the window re-matches its classes and repaints the left tree.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class RemoveAction extends AbstractAction {
    final MatchWindow window;
    /**
     * One label shared by all three constructors; it is set once, in the static block, before any
     * action is built.
     */
    private static final String label;

    RemoveAction(final MatchWindow window) {
        super();
        this.window = window;
        Strings.localize(this, RemoveAction.label);
        this.setEnabled(!MatchWindow.isEditable(window));
    }

    /** In the change review window: takes the selected section off the list. */
    RemoveAction(final ChangeReviewFrame frame) {
        this.window = null;
        Strings.localize(this, RemoveAction.label);
        this.job = () -> ChangeReviewFrame.removeSelected(frame);
    }

    /** In a table's row menu: takes the row the menu was opened on out of the table. */
    RemoveAction(final TableMouseHandler handler) {
        this.window = null;
        Strings.localize(this, RemoveAction.label);
        // The method reference binds this handler when the action is built, so each run calls
        // removePressed on that same handler.
        this.job = handler::removePressed;
    }

    /** What the action does for a window other than the match window. */
    private Runnable job;

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Only the change review and table constructors set a job; the match window constructor
        // leaves it null and so reaches the mapping removal below.
        if (job != null) {
            job.run();
            return;
        }
        // How far the loops below go depends on whether this key is null. When it is not, the
        // check inside the path loop returns before the first path is dispatched, so no mapping is
        // removed and the tree is not re-matched.
        final String marker = Children.randomKey();
        MatchWindow.refreshRightSelection(window);
        final TreePath[] paths = MatchWindow.getLeftTree(this.window).getSelectionPaths();
        // An empty left selection ends here, before matchAllClasses, so neither tree is touched.
        if (paths == null || paths.length == 0) {
            return;
        }
        TreePath[] array = paths;
        final int n = paths.length;
        int i = 0;
        while (i < n) {
            final TreePath path = array[i];
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            final Object userObject = node.getUserObject();
            if (marker != null) {
                return;
            }
            // A slot-wrapping item removes mappings for its own node and level only, while the
            // other three kinds fan out over every session node.
            if (userObject instanceof OutlineTree) {
                this.processGroup((OutlineTree) userObject);
            } else if (userObject instanceof NamedElement) {
                this.processSection((NamedElement) userObject);
            } else if (userObject instanceof MindMapNode) {
                this.processEntry((MindMapNode) userObject);
            } else if (MatchWindow.unwrapObject(this.window, userObject) != null) {
                final Slot slot = MatchWindow.unwrapObject(this.window, userObject);
                this.processEntryFor(slot.getNode(), slot.getLevel());
            }
            ++i;
            if (marker != null) {
                break;
            }
        }

        // Re-matching runs once, after all paths, rather than after each removal, and
        // treeDidChange then redraws the left tree with the new state.
        MatchWindow.matchAllClasses(this.window);
        MatchWindow.getLeftTree(this.window).treeDidChange();
    }

    private void processGroup(final OutlineTree tree) {
        final String marker = Children.randomKey();
        final Iterator iterator = tree.getGroups().iterator();
        while (iterator.hasNext()) {
            this.processSection((NamedElement) iterator.next());
            if (marker != null) {
                break;
            }
        }
    }

    private void processSection(final NamedElement section) {
        final String marker = Children.randomKey();
        final Iterator iterator = section.getNodes().iterator();
        while (iterator.hasNext()) {
            this.processEntry((MindMapNode) iterator.next());
            if (marker != null) {
                break;
            }
        }
    }

    /**
     * A folded node and its whole subtree are skipped. With a null key, a node that has children
     * only recurses into them and returns, so only unfolded leaves reach the asset loop; a
     * non-null key stops after the first child.
     */
    private void processEntry(final MindMapNode entry) {
        final String marker = Children.randomKey();
        if (entry.isFolded()) {
            return;
        }
        if (entry.hasChildren()) {
            for (final MindMapNode child : entry.getChildren()) {
                this.processEntry(child);
                if (marker != null) {
                    return;
                }
                if (marker != null) {
                    break;
                }
            }
            if (marker == null) {
                return;
            }
        }
        for (final AssetNode asset : MatchWindow.getSession(window).getAllNodes()) {
            this.processEntryFor(entry, asset);
            if (marker != null) {
                break;
            }
        }
    }

    private void processEntryFor(final MindMapNode entry, final AssetNode asset) {
        final String marker = Children.randomKey();
        if (entry.isFolded() || !MatchWindow.getSession(window).contains(asset)) {
            return;
        }
        // An empty right-hand selection is filled with every flattened scope, so it acts as "all
        // scopes". Because the window's own set is filled, later calls in the same run, and later
        // runs, see the full set rather than an empty one.
        if (MatchWindow.getRightSelection(window).isEmpty()) {
            MatchWindow.getRightSelection(window).addAll(ScopeLoader.getFlattened());
        }
        for (final ScopeNode scope : (Set<ScopeNode>) MatchWindow.getRightSelection(window)) {
            MatchWindow.removeMappingOf(this.window, entry, asset, scope);
            if (marker != null) {
                break;
            }
        }
    }

    static {
        label = decode("", 83);
    }

    /** XOR-decodes an obfuscated string with the given key. */
    private static String decode(final String encoded, final int key) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 114;
                    break;
            }
            // Each character is XORed with the key combined with a mask picked by its index modulo
            // 7, so index 7 reuses the mask of index 0; the result is interned.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
