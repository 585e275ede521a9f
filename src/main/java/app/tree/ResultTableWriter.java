/*
 * Writes a candidate report: a numbered heading, an optional timer line, then a numbered heading
 * per phase and, for each plane that has matches, a plane heading followed by a table. Matches
 * come from the layout cache's candidates. Only those whose info belongs to the plane and whose
 * info and stats are both in the selection's allowed sets are kept. Three bounded top-N picks (by
 * field value, by count value and by span or range) are merged without duplicates and sorted with
 * TreeItemComparator. A SampleMerger then groups the sorted matches into table rows.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Writes the candidate tables of each phase and plane.
 */
class ResultTableWriter {
    private final StyledWriter writer;
    private final DocumentViewer config;
    private final DataSelection data;
    private final int width;

    /**
     * Info objects a candidate must belong to, taken from the selection's filtered items; a
     * HashSet makes each membership check in filterMatches constant time.
     */
    private final HashSet<MindMapNode> allowedKeys;
    /**
     * Stats objects a candidate must carry, taken from the selection's candidates; a candidate is
     * kept only if both this set and allowedKeys match.
     */
    private final HashSet<Column> allowedValues;
        
    ResultTableWriter(StyledWriter output, DocumentViewer config, DataSelection data) {
        this.writer = output;
        this.config = config;
        this.data = data;
        
        PropertyConsumer settings = config.getStatus();
        // The width is read once here and reused to format every count cell in writeTable.
        this.width = settings.getWidth();

        this.allowedKeys = new HashSet(data.getFilteredItems());
        this.allowedValues = new HashSet(data.getCandidates());
    }

    /**
     * The three max values cap the score, count and cost selections respectively; a negative value
     * turns that selection off.
     */
    void writeCandidates(int section, int maxScores, int maxCounts, int maxSizes) {

        this.writer.writeNumbered(
            section,
            Strings.applyCase(this.strings[7], CaseMode.Sentence));

        SeriesList timer = this.config.getTimer();

        // The timer line is written only when the timer has at least one series.
        if (timer.count() > 0) {
            String item = (
                Strings.applyCase(this.strings[10], CaseMode.Sentence) + 
                (this.strings[12]) + 
                timer.getSelectedItem());
            writer.writeSegment(item);
        }
                
        for (Section phase : data.getPhases()) {
            // Phases are numbered section + 1 and planes section + 2, so section 3 gives 4 and 5.
            int phaseOffset = (section + 1);
            String phaseTitle = Strings.applyCase(this.strings[1], CaseMode.Sentence);
            String item = String.format(this.strings[11], phaseTitle, phase);

            this.writer.writeNumbered(phaseOffset, item);

            for (TreeNode5 plane : data.getPlanes()) {
                List<TreeItem2> matches = this.findSortedMatches(
                    maxScores,
                    maxCounts,
                    maxSizes,
                    plane,
                    phase);

                // A plane with no matches gets neither a heading nor a table.
                if (matches.size() != 0) {

                    int planeOffset = phaseOffset + 1;
                    String planeTitle = Strings.applyCase(this.strings[9], CaseMode.Sentence);
                    String planeItem = String.format(this.strings[2], planeTitle, plane);

                    writer.writeNumbered(planeOffset, planeItem);

                    // A fresh merger per plane keeps one plane's rows out of another's table; it
                    // groups the sorted matches into rows.
                    SampleMerger table = new SampleMerger(
                        this.config,
                        this.strings[8].toCharArray());

                    for (TreeItem2 x : matches) {
                        table.addSample(x);
                    }

                    writeTable(table.getEntries(), phase);
                }
            }
        }
    }

    /**
     * The header count must match the row cells: five in standard mode, six otherwise, where the
     * detail column is added; each row below writes the same columns in the same order.
     */
    private void writeTable(List<SampleGroup> rows, Section phase) {
        int columnCount = 
            (AppEdition.isStandardMode())? 5 : 6;

        writer.beginItem(columnCount);
        writer.endRow();

        writer.writeLink(Strings.localize(this.strings[3]));
        writer.writeLink(Strings.localize(this.strings[0]));

        if (!AppEdition.isStandardMode()) {
            writer.writeLink(Strings.localize(this.strings[4]));
        }

        writer.writeLink(Strings.localize(this.strings[6]));
        writer.writeLink(Strings.localize(this.strings[5]));
        writer.writeLink(Strings.localize(this.strings[13]));

        writer.endTable();

        for (SampleGroup row : rows) {
            TreeItem2 stats = row.getSample();

            writer.endRow();
            writer.applyState(CellFormat.PLAIN, row.getCategory().getLabel());
            writer.applyState(CellFormat.PLAIN, row.getItem().getName());

            if (!AppEdition.isStandardMode()) {
              writer.applyState(CellFormat.PLAIN,row.getDetail());
            }

            // Count cells are formatted with the width read in the constructor.
            writer.applyState(CellFormat.PLAIN,row.getValueFor(phase).toString());

            writer.applyState(
                CellFormat.PLAIN,
                stats.getCountFor(phase).format(width));

            // Mode one shows the range; any other mode shows the span.
            if (this.config.isModeOne()) {
                writer.applyState(CellFormat.PLAIN,
                    row.getRangeFor(phase).toString());
            }
            else {
                writer.applyState(
                    CellFormat.PLAIN,
                    row.getSpanFor(phase).toString());
            }

            writer.endTable();
        }

        writer.beginRow();
    }

    /**
     * @return the matches, sorted.
     */
    private List<TreeItem2> findSortedMatches(
        int maxScores, int maxCounts, int maxSizes,
        TreeNode5 plane, Section phase) {

        // Candidates come from the layout cache, not from the selection; the selection only
        // filters them.
        List<TreeItem2> matches = this.filterMatches(
            maxScores,
            maxCounts,
            maxSizes,
            this.config.getLayoutCache().getCandidates(),
            plane,
            phase);

        // filterMatches returns its union ordered by selection kind, so this sort sets the final
        // row order.
        Collections.sort(
            matches,
            new TreeItemComparator(this.config, phase, ""));

        return matches;
    }

    private List<TreeItem2> filterMatches(
        int maxScores, int maxCounts, int maxSizes,
        Collection<TreeItem2> source, TreeNode5 plane, Section phase) {

        List<TreeItem2> list = new ArrayList();
        
        // A candidate is kept only if its info's source is this plane and both its info and its
        // stats are in the allowed sets.
        for (TreeItem2 x : source) {
            final boolean isCategoryPlane =
                (x.getInfo().getSource() == plane);

            if (isCategoryPlane &&
                this.allowedKeys.contains(x.getInfo()) &&
                this.allowedValues.contains(x.getStats())) {

                list.add(x);
            }
        }

        // Returning early skips the three selections when no candidate passed the filter.
        if (list.isEmpty()) {
            return Collections.emptyList();
        }

        // Score picks come first, then rank picks, then cost picks; an item chosen by several
        // keeps its first position, so the result holds at most maxScores + maxCounts + maxSizes
        // items.
        List<TreeItem2> output1 = new ArrayList();
        
        List<TreeItem2> output2 = this.selectByScore(
            maxScores, list, phase);
        this.addAllUnique(output1, output2);
        
        List<TreeItem2> output3 = this.selectByRank(
            maxCounts, list, phase);
        this.addAllUnique(output1, output3);
        
        List<TreeItem2> output4 = this.selectByCost(
            maxSizes, list, phase);
        this.addAllUnique(output1, output4);

        return output1;
    }
    
    /**
     * List.contains makes each check linear, and duplicates are judged by equals.
     */
    private void addAllUnique(List<TreeItem2> output, List<TreeItem2> extra) {
        for (TreeItem2 x : extra) {
            if (!output.contains(x)) {
                output.add(x);
            }
        }
    }

    private List<TreeItem2> selectByScore(
        int maxCount, List<TreeItem2> items, Section phase) {

        // A negative limit disables this selection; zero also yields an empty list, because each
        // insert is trimmed straight back off.
        if (maxCount < 0) {
            return Collections.emptyList();
        }

        List<TreeItem2> list = new ArrayList();
        
        for (TreeItem2 item : items) {
            this.insertByScore(list, maxCount, item, phase);
        }

        return list;
    }

    private List<TreeItem2> selectByRank(
        int maxCount, List<TreeItem2> items, Section phase) {

        if (maxCount < 0) {
            return Collections.emptyList();
        }

        List<TreeItem2> list = new ArrayList();
        
        for (TreeItem2 item : items) {
            this.insertByRank(list, maxCount, item, phase);
        }

        return list;
    }

    private List<TreeItem2> selectByCost(
        int maxCount, List<TreeItem2> items, Section phase) {

        if (maxCount < 0) {
            return Collections.emptyList();
        }

        List<TreeItem2> list = new ArrayList();

        for (TreeItem2 item : items) {
            this.insertByCost(list, maxCount, item, phase);
        }

        return list;
    }

    /**
     * Keeps items in descending order of field value, trimmed to maxCount. Example: with [9,5] and
     * maxCount 2, inserting 7 stops at index 1, giving [9,7,5], and then 5 is dropped. The strict
     * < keeps an equal value behind the items already present.
     */
    private void insertByScore(
        List<TreeItem2> items, int maxCount, TreeItem2 item, Section phase) {

        int index = items.size();

        while (index > 0 &&
            items.get(index - 1).getFieldFor(phase).getValue() <
            item.getFieldFor(phase).getValue()) {

            --index;
        }

        items.add(index, item);

        if (items.size() > maxCount) {
            items.remove(items.size() - 1);
        }
    }

    /**
     * Same insertion as insertByScore, but keyed on the phase's count value.
     */
    private void insertByRank(
        List<TreeItem2> items, int maxCount, TreeItem2 item, Section phase) {

        int index = items.size();

        while (index > 0 &&
            items.get(index - 1).getCountFor(phase).getValue() <
            item.getCountFor(phase).getValue()) {

            --index;
        }

        items.add(index, item);

        if (items.size() > maxCount) {
            items.remove(items.size() - 1);
        }
    }

    /**
     * The item moves ahead only while each active mode ranks it strictly higher: a smaller
     * previous span in mode one and a lower previous range level in mode two. With neither mode
     * active nothing stops it, so each item goes to the front.
     */
    private void insertByCost(
        List<TreeItem2> items, int maxCount, TreeItem2 item, Section phase) {

        int index = items.size();

        for (; index > 0; --index) {
            final TreeItem2 previous = items.get(index - 1);

            // Move up only while every active mode ranks the item higher.
            if (!(( !this.config.isModeOne() ||
                (previous.findSpan(phase).getValue() <
                item.findSpan(phase).getValue())) &&

                ( !this.config.isModeTwo() ||
                (previous.findRange(phase).getLevel() <
                item.findRange(phase).getLevel())))) {

                break;
            }
        }

        items.add(index, item);

        // Trimming after the insert drops the lowest-placed item once the list exceeds maxCount.
        if (items.size() > maxCount) {
            items.remove(items.size() - 1);
        }
    }

    //##########################################################################
    //# CONSTANTS
    //##########################################################################

    private static final String[] strings;
    static {
            // Decodes the two packed string tables.
            String[] output = new String[14];
            // Fourteen entries are filled from two parts read in turn: the first with key 96 and a
            // first chunk of six characters, the second with key 110 and a first chunk of two.
            int startIndex = 0;
            String data = "";
            int dataLength = "".length();
            int size = 6;
            int offset = -1;
            int key = 96;
            boolean lastPart = false;

            while (true) {
                offset++;
                // Each chunk spans size characters, starting just after the previous length
                // character.
                char[] buffer = data.substring(offset, offset + size).toCharArray();

                int k = 0;
                do {
                    // Each character is XORed with the current key and with a mask picked by its
                    // position modulo seven.
                    final int pick = k % 7;
                    final int mask = (
                        (pick == 0)? 11 :
                        (pick == 1)? 73 :
                        (pick == 2)? 62 :
                        (pick == 3)? 73 :
                        (pick == 4)? 100 :
                        (pick == 5)? 68 :
                        89);

                    buffer[k] ^= key ^ mask;
                } while (++k < buffer.length);

                output[startIndex++] = new String(buffer).intern();

                offset += size;
                // The character after a chunk holds the next chunk's length; once past the data's
                // end, the current part is done.
                if (offset < dataLength) {
                    size = data.charAt(offset);
                    continue;
                }

                // After the second part the loop ends; otherwise the data, key, size and offset
                // are reset to read the second part.
                if (lastPart) {
                    break;
                }

                data = "";
                dataLength = "".length();
                size = 2;
                offset = -1;
                key = 110;
                lastPart = true;
            }
            
            strings = output;
    }
}
