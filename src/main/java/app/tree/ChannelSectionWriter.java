/*
 * Writes one category's channel section. It keeps only the channel's resources that the selection
 * also lists, then writes a numbered heading and each resource with its optional wrapped note.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class ChannelSectionWriter {

    private final StyledWriter writer;
    private final DocumentViewer settings;
    private final DataSelection selection;

    public ChannelSectionWriter(final StyledWriter writer,
                                 final DocumentViewer settings,
                                 final DataSelection selection) {
        this.writer = writer;
        this.settings = settings;
        this.selection = selection;
    }
    
    void writeSection(final Category4 category) {
        if(!settings.isChannelEnabled(category)) return;
        // The filtered copy keeps the channel's own order, not the selection's.
        final List<Resource> source = new ArrayList<Resource>();
        for(final Resource t : settings.getChannel(category).getResources()) {
            if(selection.getZones().contains(t))
                source.add(t);
        }
        // An enabled channel with no selected resources writes no heading at all.
        if(source.isEmpty()) return;
        writer.writeNumbered(1, EntryRegistry.labelFor(category));
        writer.endBlock();
        writer.setIndent(1);
        for(final Resource zone : source) {
            writer.writeSegment(zone.toString());

            final String note = zone.getNotes();
            if(note != null && note.length() > 0) {
                writer.endLine();
                ReportWriter4.writeWrappedLines(writer, 1.0,note);
                // Wrapped note lines may change the indent, so it is set back to 1 before the next
                // resource.
                writer.setIndent(1);
            }
        }
        writer.endLine();
        writer.beginBlock();
    }
}
