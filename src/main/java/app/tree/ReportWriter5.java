/*
 * Builds a link-count report for an outline tree and shows it in a details dialog. The constructor
 * takes the project and an analyzer view from the tree. If a package check passes, it first writes
 * the CSV table. It then builds the summary markup, which the dialog displays, and a
 * SingleItemMenuListener is handed this writer. The package-level static methods let other classes
 * save the report or table later and keep a mouse event on the writer. Only leaf nodes that are
 * neither collapsed nor deleted reach the per-node rows of either output.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

class ReportWriter5 {

    private final String title;
    private final DocumentViewer project;
    private final OutlineTree model;
    private final String summary;
    private final Analyzer analyzer;
    /**
     * Set only through storeMouseEvent and read back through mouseEventOf; it stays null until a
     * caller stores one.
     */
    private MouseEvent mouseEvent;


    /**
     * Filled once by the static block; the indexes used below pick labels, markup fragments, file
     * names and encodings from it.
     */
    private static final String[] strings;

    // Decodes the string table from two encoded segments, each made of length-prefixed chunks.
    static {
        String[] decoded = new String[42];
        int si = 0;
        String s0 = "";
        int l0 = "".length();
        int n1 = 12;
        int i1 = -1;
        int seed = 102;
        boolean secondSegment = false;
        while (true) {
            i1++;
            char[] ca1 = s0.substring(i1, i1 + n1).toCharArray();
            int i2 = 0;
            do {
                int mask;
                switch (i2 % 7) {case 0: mask=22; break; case 1: mask=118; break; case 2: mask=27; break; case 3: mask=102; break; case 4: mask=81; break; case 5: mask=83; break; default: mask=87; break;}
                ca1[i2] = (char) (ca1[i2] ^ (seed ^ mask));
                i2++;
            } while (i2 < ca1.length);
            decoded[si++] = new String(ca1).intern();
            i1 += n1;
            if (i1 < l0) {
                n1 = s0.charAt(i1);
                continue;
            }
            if (secondSegment) break;
            s0 = "";
            l0 = "".length();
            n1 = 31;
            i1 = -1;
            seed = 67;
            secondSegment = true;
        }
        strings = decoded;
    }

    ReportWriter5(Window parent, OutlineTree source) {
        // The order matters: project comes from model and analyzer from project, so neither can be
        // read before model is set.
        model=source; project=model.project; analyzer=project.getEdgeGraph().createView();
        // This runs before summary and title are assigned; writeTableFile uses neither, but
        // writeReportFile needs both and so must not be called from here.
        if (ContentProfile.isKnownPackage(strings[2])) writeTableFile(parent.getGraphicsConfiguration());
        summary=buildSummary(); title=Strings.get(strings[39]);
        MessageDialogs.showDetailsDialog(parent, title, summary, new SingleItemMenuListener(this));
    }

    /**
     * Appends a header block, then one row per qualifying node with four counts, then a closing
     * fragment; values passed through Strings.get are looked up first, while the rest are appended
     * as they stand.
     */
    private String buildSummary() {
        StringBuilder ret = new StringBuilder();
        ret.append(strings[23]); ret.append(strings[31]); ret.append(strings[5]).append(Strings.get(strings[0])).append(strings[9]); ret.append(strings[24]); ret.append(strings[19]);
        ret.append(strings[37]).append(strings[17]).append(strings[35]); ret.append(strings[1]).append(Strings.get(strings[20])).append(strings[35]); ret.append(strings[40]).append(Strings.get(strings[6])).append(strings[35]); ret.append(strings[12]); ret.append(strings[19]);
        ret.append(strings[4]).append(Strings.get(strings[33])).append(strings[35]); String[] ca=BaseNode.getStrings();
        ret.append(strings[16]).append(Strings.get(strings[25])).append(strings[35]); ret.append(strings[16]).append(Strings.get(strings[10])).append(strings[35]); ret.append(strings[16]).append(Strings.get(strings[28])).append(strings[35]); ret.append(strings[16]).append(Strings.get(strings[26])).append(strings[35]); ret.append(strings[12]);
      nodes: {
            for (MindMapNode n: model.getAllItems()) {
                // A null table from BaseNode leaves the labeled block, so the closing fragment on
                // the last line of the block is not appended.
                if (ca==null) break nodes;
                if (n.isCollapsedState() || n.isDeleted() && ca!=null || n.hasChildren() && ca!=null) continue;
                ret.append(strings[19]); ret.append(strings[22]).append(n).append(strings[38]); ret.append(strings[8]).append(countNonRootIncoming(n)).append(strings[29]); ret.append(strings[36]).append(countIncoming(n)).append(strings[29]); ret.append(strings[36]).append(countNonRootOutgoing(n)).append(strings[29]); ret.append(strings[36]).append(countOutgoing(n)).append(strings[29]); ret.append(strings[12]);
            }
            ret.append(strings[21]);
        }
        return ret.toString();
    }



    /**
     * Counts the nodes linking in that are not root nodes. For three incoming links with one from
     * the root, the result is 2, and an empty link map gives 0.
     */
    private int countNonRootIncoming(MindMapNode node) {
        String[] ca=BaseNode.getStrings();
        int ret = 0;
        for (MindMapNode n: node.getIncomingLinks().keySet()) {
            int root = n.isRootNode() ? 1 : 0;
            // When the table is null, the loop stops at the first key and returns 1 if that key is
            // a root node, otherwise 0.
            if (ca==null) return root;
            if (root == 0) ret++;
        }
        return ret;
    }

    private int countIncoming(MindMapNode node) {
        return analyzer.countIncoming(node);
    }

    /**
     * Same counting as countNonRootIncoming, applied to the outgoing link map.
     */
    private int countNonRootOutgoing(MindMapNode node) {
        String[] ca=BaseNode.getStrings();
        int ret = 0;
        for (MindMapNode n: node.getOutgoingLinks().keySet()) {
            int root = n.isRootNode() ? 1 : 0;
            if (ca==null) return root;
            if (root == 0) ret++;
        }
        return ret;
    }

    private int countOutgoing(MindMapNode node) {
        return analyzer.countOutgoing(node);
    }

    private void writeReportFile(GraphicsConfiguration configuration) {
        PrintWriter out=null;
        try {
            // A null file from the loader ends the method without writing anything.
            File f = project.getLoader().saveFile(project, strings[27], configuration);
            if (f==null) return;
            FileOutputStream file = new FileOutputStream(f);
            // The output encoding is taken from the string table rather than the platform default.
            OutputStreamWriter stream = new OutputStreamWriter(file, strings[13]);
            out=new PrintWriter(stream);
            StyledWriter w=new MarkupWriter(out); w.writeText(title); w.writeNumbered(1, title);
            w.writeSegment(project.toString()); w.flushToken(); w.writeImage(summary); w.beginTable();
        } catch (Exception e) {
            // Any failure while opening or writing is shown in a dialog owned by the project, and
            // the finally block still closes the writer if it was created.
            MessageDialogs.showExceptionInOwner(project, title, e);
        } finally {
            if (out != null) out.close();
        }
    }

    private void writeTableFile(GraphicsConfiguration configuration) {
        String[] c1=BaseNode.getStrings();
        PrintWriter out=null;
        try {
            File f = project.getLoader().saveFile(project, strings[18], configuration);
            if (f==null) return;
            // First section: five header cells, then one row per qualifying node; open() is called
            // after the header and after each row's values.
            out=new PrintWriter(f); CsvWriter w=new CsvWriter(out, project); w.appendString(strings[7]); w.appendString(strings[11]); w.appendString(strings[34]); w.appendString(strings[3]); w.appendString(strings[41]); w.open();
            for (MindMapNode n: model.getAllItems()) {
                boolean collapsed = n.isCollapsedState();
                // Returning here skips both sections, but the finally block still closes the
                // writer.
                if (c1==null) return;
                if (collapsed || n.isDeleted() && c1!=null || n.hasChildren() && c1!=null) continue;
                w.appendString(n.getLabel()); w.appendInt(countNonRootIncoming(n)); w.appendInt(countIncoming(n)); w.appendInt(countNonRootOutgoing(n)); w.appendInt(countOutgoing(n)); w.open();
            }
            // open() is called once more before the three headers of the second section.
            w.open(); w.appendString(strings[15]); w.appendString(strings[32]); w.appendString(strings[30]); w.open();
            for (MindMapNode n: model.getAllItems()) {
                if (c1==null) return;
                if (n.isCollapsedState() || n.isDeleted() && c1!=null || n.hasChildren() && c1!=null) continue;
                // Second section: per node, the analyzer's child, parent and sibling counts.
                w.appendString(n.getLabel()); w.appendInt(analyzer.countChildren(n)); w.appendInt(analyzer.countParents(n)); w.appendInt(analyzer.countSiblings(n)); w.open();
            }
        } catch (Exception e) {
            // Errors here use a message from the string table rather than the dialog title, since
            // title may not be set yet when this runs from the constructor.
            MessageDialogs.showException(strings[14], e);
        } finally {
            if (out != null) out.close();
        }
    }

    // Static accessors for callers in this package.
    static MouseEvent storeMouseEvent(ReportWriter5 writer, MouseEvent event) {
        // Returns the stored event so a caller can store it and use it in one expression.
        writer.mouseEvent = event;
        return event;
    }

    static MouseEvent mouseEventOf(ReportWriter5 writer) {
        return writer.mouseEvent;
    }

    static void saveReport(ReportWriter5 writer, GraphicsConfiguration configuration) {
        writer.writeReportFile(configuration);
    }

    static void saveTable(ReportWriter5 writer, GraphicsConfiguration configuration) {
        writer.writeTableFile(configuration);
    }


}
