package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class ReportBuilder3 extends ReportBase {
    private final int pageWidth;
    private final int pageHeight;
    private final TileCache sourceModel;
    private SelectionWriter selectionWriter;
    private ReportWriter3 footer;

    public ReportBuilder3(DocumentViewer viewer, GraphicsConfiguration config) {
        super(viewer, labels[6]);
        this.pageWidth   = viewer.getPageSettings().getPageWidth();
        this.pageHeight  = viewer.getPageSettings().getPageHeight();
        this.sourceModel = viewer.getPrinter();

        // ask user about report filter, where to write report etc;
        if (isAborted())
            return;

        FilterPanel filter = null;
        PrintWriter dest = null;
        try {
            EnumSet<ReportOption> askOptions = EnumSet.of(
                    ReportOption.ASK_SOURCES,
                    ReportOption.ASK_PLANES,
                    ReportOption.ASK_ASSETS);

            if (!AppEdition.isProfessionalMode())
                askOptions.add(ReportOption.ASK_DIMENSIONS);

            filter = askFilter(askOptions, config);
            if (filter == null)
                return;

            dest = openOutput(filter, config);
            if (dest == null)
                return;

            this.output = createWriter(filter, dest);
            if (output == null)
                return;

            this.dataModel = new DataModel(viewer, filter, modelOptions);
            this.selectionWriter = new SelectionWriter(output, viewer, selection);
            this.footer = new ReportWriter3(output, viewer, selection);

            // write document to report writer;
            build();

            // finally write the report;
            finish();
        }
        catch (Exception exc) {
            MessageDialogs.showError(owner, exc);
        }
        finally {
            if (dest != null)
                dest.close();
        }
    }

    /** Generates report data from current reporting model. */
    @Override
    public void build() {
        sourceModel.fallbackRange();
        writeHeader();
        writeFilterSummary();
        if (!AppEdition.isProfessionalMode())
            writeDimensions(1);

        selectionWriter.writeEntries(1);

        footer.writeItems(1);
        footer.writeMatrix(2);

        // write main report tables, sliced by nodes and by assets;
        writeSourcesSection();
        writeAssetsSection();

        output.beginTable();
    }

    /** Writes all values sliced by sources using a section per source. */
    private void writeSourcesSection() {
        // write 1st level section header for source sections
        output.writeNumbered(1, dataModel.getLabel(labels[4]));
        for (MindMapNode source: selection.getNodes()) {
            writePlaneSection(source);
        }
    }

    /** Writes all values for a source node. */
    private void writePlaneSection(MindMapNode source) {
        output.writeTagged(2, source.toString());
        if (isUnusedPlane(source))
            return;

        int headerSize = (AppEdition.isProfessionalMode()) ? 3 : 2 + selection.getColumns().size();

        // write table header
        output.beginItem(headerSize);
        output.endRow();
        output.writeLink(Strings.lookup(labels[5]));
        output.writeLink(Magnitude.shortNameOf(pageHeight));

        if (AppEdition.isProfessionalMode()) {
            output.writeStyled(cellStyle, Strings.lookup(labels[1]));
        } else {
            for (Column column: selection.getColumns())
                output.writeStyled(cellStyle, column.getTitle());
        }
        output.endTable();

        boolean hasExcerpts = false;
        for (AssetNode asset: assetSource.getAssets()) {
            hasExcerpts |= writePlaneCell(source, asset);
        }

        // with excerpts present, invoke section writers for each item for this plane
        output.beginRow();
        if (hasExcerpts) {
            for (AssetNode asset: assetSource.getAssets()) {
                writeValueRow(asset.getName(), source, asset);
            }
        }
    }

    /** Returns true if excerpt text is given within a source x asset cell. */
    private boolean writePlaneCell(MindMapNode node, AssetNode asset) {
        if (!hasValue(node, asset))
            return false;

        // write key/value rows for source x asset slice;
        output.endRow();
        output.writeAnchor(asset.getName());

        Magnitude value = sourceModel.getValue(node, asset);
        output.writeStyled(cellStyle, value.format(pageHeight));
        Slot data = sourceModel.reload(node, asset);

        if (AppEdition.isProfessionalMode()) {
            Key key = sourceModel.getKey(node);
            output.writeStyled(cellStyle, key.getText());
        } else {

            // write a value cell for each column;
            for (Column column: this.selection.getColumns()) {
                if (data == null) {
                    output.writeStyled(cellStyle, "");
                    continue;
                }

                Bounds cell = data.getValue(column);
                if (Slot.isEmpty(cell)) {
                    output.writeStyled(cellStyle, "");
                } else {
                    output.writeStyled(cellStyle, Slot.formatValue(cell, pageWidth));
                }
            }
        }
        output.endTable();

        // return true if the slot holds excerpt text;
        if (data == null)
            return false;

        String excerpt = data.getStoredText();
        return (excerpt != null) && (excerpt.length() > 0);
    }

    /** Writes all values sliced by assets using a section per asset. */
    private void writeAssetsSection() {
        output.writeNumbered(1, dataModel.getLabel(labels[3]));
        for (AssetNode source: assetSource.getAssets()) {
            writeSourceSection(source);
        }
    }

    /** Writes all values for an asset. */
    private void writeSourceSection(AssetNode source) {
        if (isUnusedSource(source))
            return;

        output.writeTagged(2, source.getName());
        int headerSize = (AppEdition.isProfessionalMode()) ? 3 : 2 + selection.getColumns().size();

        output.beginItem(headerSize);
        output.endRow();
        output.writeLink(Strings.lookup(labels[2]));
        output.writeLink(Magnitude.shortNameOf(pageHeight));

        if (AppEdition.isProfessionalMode()) {
            output.writeStyled(cellStyle, Strings.lookup(labels[0]));
        } else {
            for (Column column: selection.getColumns())
                output.writeStyled(cellStyle, column.getTitle());
        }
        output.endTable();

        boolean hasExcerpts = false;
        for (MindMapNode excerpt: selection.getNodes()) {
            hasExcerpts |= writeItemCell(excerpt, source);
        }

        output.beginRow();
        if (hasExcerpts) {
            for (MindMapNode excerpt: selection.getNodes()) {
                writeValueRow(excerpt.toString(), excerpt, source);
            }
        }
    }

    /** Returns true if excerpt text is given within a source x asset cell. */
    private boolean writeItemCell(MindMapNode node, AssetNode asset) {
        if (!hasValue(node, asset))
            return false;

        // write key/value rows for source x asset slice;
        output.endRow();
        output.writeAnchor(node.toString());

        Magnitude value = sourceModel.getValue(node, asset);
        output.writeStyled(cellStyle, value.format(pageHeight));
        Slot data = sourceModel.reload(node, asset);

        if (AppEdition.isProfessionalMode()) {
            Key key = sourceModel.getKey(node);
            output.writeStyled(cellStyle, key.getText());
        } else {
            // write a value cell for each column;
            for (Column column: this.selection.getColumns()) {
                if (data == null) {
                    output.writeStyled(cellStyle, "");
                    continue;
                }

                Bounds cell = data.getValue(column);
                if (Slot.isEmpty(cell)) {
                    output.writeStyled(cellStyle, "");
                } else {
                    output.writeStyled(cellStyle, Slot.formatValue(cell, pageWidth));
                }
            }
        }
        output.endTable();

        // return true if the slot holds excerpt text;
        if (data == null)
            return false;

        String excerpt = data.getStoredText();
        return (excerpt != null) && (excerpt.length() > 0);
    }

    /** Returns true if no asset has a value for the given node. */
    private boolean isUnusedPlane(MindMapNode source) {
        for (AssetNode asset: assetSource.getAssets()) {
            if (hasValue(source, asset))
                return false;
        }
        return true;
    }

    /** Returns true if no node has a value for the given asset. */
    private boolean isUnusedSource(AssetNode source) {
        for (MindMapNode item: selection.getNodes()) {
            if (hasValue(item, source))
                return false;
        }
        return true;
    }

    /** Returns true if a slot exists for the given node and asset. */
    private boolean hasValue(MindMapNode node, AssetNode asset) {
        return (sourceModel.reload(node, asset) != null);
    }

    /** Writes the stored excerpt text of a slot under the given label. */
    private void writeValueRow(String label, MindMapNode item, AssetNode source) {
        Slot data = sourceModel.reload(item, source);
        if (data == null)
            return;

        String excerpt = data.getStoredText();
        if (excerpt == null || excerpt.length() <= 0)
            return;

        output.writeSegment(label);
        ReportWriter4.writeWrappedLines(output, 1.0, excerpt);
    }

    private static final String[] labels = decodeLabels();

    /** Decodes the packed label strings; the first block uses key 102, the second key 35. */
    private static String[] decodeLabels() {
        String[] result = new String[7];
        int count = decodeSegments("", 4, 102, result, 0);
        decodeSegments("", 6, 35, result, count);
        return result;
    }

    /** Decodes length-prefixed segments of a packed string into result, returning the new count. */
    private static int decodeSegments(String packed, int firstLength, int key, String[] result, int count) {
        int valueSize = packed.length();
        int partSize = firstLength;
        int base = -1;
        while (true) {
            base++;
            char[] chars = packed.substring(base, base + partSize).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 77; break;
                    case 1: mask = 44; break;
                    case 2: mask = 45; break;
                    case 3: mask = 39; break;
                    case 4: mask = 82; break;
                    case 5: mask = 28; break;
                    default: mask = 3; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            result[count++] = new String(chars).intern();
            base += partSize;
            if (base >= valueSize)
                return count;
            partSize = packed.charAt(base);
        }
    }
}
