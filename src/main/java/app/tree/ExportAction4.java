package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Entry of the explorer window that writes its tree to a file of the format it is made for:
 * for "csv" one line per node with its path, the names parted by the project's separator; for
 * other formats an outline with one node a line, indented by its depth.
 */
class ExportAction4 extends AbstractAction {
    final ExplorerWindow window;
    private final String format;

    ExportAction4(ExplorerWindow window, String format) {
        this.window = window;
        this.format = format;
        putValue(NAME, format);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The format is lowercased with the root locale, so the result does not depend on the
        // default locale.
        File file = ExplorerWindow.getConfig(window).getLoader().pickSaveFile(ExplorerWindow.getTitle(window), format,
                format.toLowerCase(Locale.ROOT), ExplorerWindow.getFrame(window).getGraphicsConfiguration());
        // Null means no file was picked, and nothing is written.
        if (file == null)
            return;
        // PrintWriter does not throw on write; only opening the file can raise the IOException
        // caught below.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            write((DefaultMutableTreeNode) ExplorerWindow.getTreeModel(window).getRoot(), out);
        } catch (IOException ex) {
            MessageDialogs.showError(ExplorerWindow.getTitle(window), ex);
        }
    }

    /** Writes the nodes under the root (not the root itself) in the action's format. */
    void write(DefaultMutableTreeNode root, PrintWriter out) {
        // "csv" in any case selects the path lines; every other format gets the outline.
        boolean csv = "csv".equalsIgnoreCase(format);
        // The project's option character separates the fields.
        char separator = ExplorerWindow.getConfig(window).getStatus().getOptions();
        Enumeration<TreeNode> nodes = root.preorderEnumeration();
        // A preorder enumeration always yields the root first, so this call never fails and the
        // root is skipped.
        nodes.nextElement();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (csv) {
                StringBuilder line = new StringBuilder();
                for (Object step : node.getUserObjectPath()) {
                    // The root's object is left out, so each path starts at a top-level node: with
                    // ';' as separator, root/A/B is written as A;B.
                    if (step == root.getUserObject())
                        continue;
                    // The separator goes only between names, never before the first.
                    if (line.length() > 0)
                        line.append(separator);
                    line.append(quote(String.valueOf(step), separator));
                }
                out.println(line);
            } else {
                // Level 1, a child of the root, gets no indent; level 3 gets four spaces.
                out.println("  ".repeat(node.getLevel() - 1) + node.getUserObject());
            }
        }
    }

    /** The value as a CSV field: in quotes (doubled inside) when it holds the separator, a quote or a line break. */
    static String quote(String value, char separator) {
        // A value with none of these characters goes out unchanged.
        if (value.indexOf(separator) < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0)
            return value;
        // For example, say "hi", x with ',' as separator becomes "say ""hi"", x".
        return '"' + value.replace("\"", "\"\"") + '"';
    }
}
