package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SectionReporter {
    private final StyledWriter writer;
    private final DocumentViewer settings;
    private final DataSelection selection;
    private final int width;
    private final HashSet<MindMapNode> selectedItems;
    private final HashSet<Column> selectedKinds;
    private static final String[] texts;
    static {
        // Decodes the packed string table, first part then second part.
        String[] tbl0 = new String[12];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int ptr = -1;
        int key = 39;
        boolean lastPart = false;
        while (true) {
            ptr++;
            char[] c1 = packed.substring(ptr, ptr + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 53;
                    break;
                }
                c1[i] = (char) (c1[i] ^ (key ^ mask));
                i++;
            } while (i < c1.length);
            tbl0[idx++] = new String(c1).intern();
            if ((ptr += chunkLength) < packedLength) {
                chunkLength = packed.charAt(ptr);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000b';
            ptr = -1;
            key = 114;
            lastPart = true;
        }
        texts = tbl0;
    }
    SectionReporter(final StyledWriter writer,
                     final DocumentViewer settings,
                     final DataSelection selection) {
        this.writer = writer;
        this.settings = settings;
        this.selection = selection;
        width = settings.getStatus().getPrecision();
        selectedItems = new HashSet<MindMapNode>(selection.getFilteredItems());
        selectedKinds = new HashSet<Column>(selection.getCandidates());
    }
    
    public void writeReport(final int start, final int chartSize,
            final int amount, final int keyBoxSize) {
        writer.writeNumbered(start, Strings.styled(texts[11], TextStyle2.Sentence));

        if(settings.getTimer().count() > 0)
            writer.writeSegment(
                    Strings.styled(texts[3], TextStyle2.Sentence)+texts[8]+
                    settings.getTimer().getSelectedItem());

        for(final Section phase : selection.getPhases()) {
            writer.writeNumbered(start + 1, String.format(texts[0],
                    Strings.styled(texts[2], TextStyle2.Sentence), phase));
            for (final TreeNode5 plane : selection.getPlanes()) {
                final List<Card> cards;
                if (!(cards = selectRows(chartSize, amount, keyBoxSize, plane,
                        phase)).isEmpty()) {
                    writer.writeNumbered(start + 2, String.format(texts[4],
                            Strings.styled(texts[10], TextStyle2.Sentence), plane));

                    final CardGrouper matrix = new CardGrouper(settings, "".toCharArray());
                    for (final Card candidate : cards) {

                        matrix.add(candidate);
                    }
                    writeTable(matrix.getGroups(), phase);
                }
            }
        }
    }

    private void writeTable(final List<MeasureGroup> result,
            final Section phase) {
        int cols = 5;

        if (AppEdition.isProfessionalMode())
            cols = 4;
        writer.beginItem(cols);
        writer.endRow();
        writer.writeLink(Strings.get(texts[5]));

        if (!AppEdition.isProfessionalMode())
            writer.writeLink(Strings.get(texts[6]));
        writer.writeLink(Strings.get(texts[7]));
        writer.writeLink(Strings.get(texts[1]));
        writer.writeLink(Strings.get(texts[9]));

        writer.closeRow();

        for (final MeasureGroup pair : result) {
            final Card candidate = pair.first();
            writer.endRow();
            writer.applyState(CellFormat.PLAIN, candidate.getSuit().getDisplayName());

            if (!AppEdition.isProfessionalMode()) {
                writer.applyState(CellFormat.PLAIN, pair.seriesNames());
            }
            writer.applyState(CellFormat.PLAIN,
                    candidate.totalWith(phase).toString());
            writer.applyState(CellFormat.PLAIN,
                    candidate.scoreWith(phase).format(width));
            if (settings.isModeOne()) {
                writer.applyState(CellFormat.PLAIN,
                        candidate.rate(phase).toString());
            } else {
                writer.applyState(CellFormat.PLAIN,
                        candidate.bonusWith(phase).toString());
            }
            writer.closeRow();
        }
        writer.beginRow();
    }

    private List<Card> selectRows(final int chartSize, final int amount,
            final int keyBoxSize, final TreeNode5 plane,
            final Section phase) {
        Card[] cards = null;
        if (AppEdition.isProfessionalMode()) {
            cards = settings.getLayout().getCards();
        } else {
            cards = settings.getRenderer().getCards();
        }
        final List<Card> list = filterCards(chartSize, amount, keyBoxSize, cards, plane, phase);
        
        list.sort(new RowComparator(this, phase));
        return list;
    }

    private List<Card> filterCards(int rankCap, int scoreCap, int countCap,
            final Card[] deck, final TreeNode5 subject,
            final Section phase) {
        final List<Card> kept = new ArrayList<Card>();

        for (final Card candidate : deck) {
            if (candidate.getRank().getPlane() != subject)
                continue;
            if (!selectedItems.contains(candidate.getRank()))
                continue;
            if (!selectedKinds.contains(candidate.getCategory()))
                continue;
            kept.add(candidate);
        }

        if (kept.isEmpty())
            return Collections.emptyList();

        final List<Card> out = new ArrayList<Card>();
        mergeInto(out, pickByRank(rankCap, kept, phase));
        mergeInto(out, pickByScore(scoreCap, kept, phase));
        mergeInto(out, pickByCount(countCap, kept, phase));
        return out;
    }

    private void mergeInto(final List<Card> target, final List<Card> extra) {
        for (final Card entry : extra) {
            if (!target.contains(entry))
                target.add(entry);
        }
    }

    private List<Card> pickByRank(final int limit, final List<Card> cards,
            final Section phase) {
        if (limit < 0)
            return Collections.emptyList();
        final List<Card> res = new ArrayList<Card>();
        for (final Card candidate : cards) {
            insertByValue(res, limit, candidate, phase);
        }
        return res;
    }

    private List<Card> pickByScore(final int limit, final List<Card> cards,
            final Section phase) {
        if (limit < 0)
            return Collections.emptyList();
        final List<Card> res = new ArrayList<Card>();
        for (final Card candidate : cards) {
            insertByRatio(res, limit, candidate, phase);
        }
        return res;
    }

    private List<Card> pickByCount(final int limit, final List<Card> cards,
            final Section phase) {
        if (limit < 0)
            return Collections.emptyList();
        final List<Card> res = new ArrayList<Card>();
        for (final Card candidate : cards) {
            insertByCount(res, limit, candidate, phase);
        }
        return res;
    }

    private void insertByValue(final List<Card> list, final int limit,
            final Card card, final Section phase) {
        int pos = list.size();
        while (pos > 0) {
            if (!(list.get(pos - 1).totalWith(phase).asDouble() >= card
                    .totalWith(phase).asDouble()))
                pos--;
            else
                break;
        }
        list.add(pos, card);
        if (list.size() > limit)
            list.remove(list.size() - 1);
    }

    private void insertByRatio(final List<Card> list, final int limit,
            final Card card, final Section phase) {
        int pos = list.size();
        while (pos > 0) {
            if (!(list.get(pos - 1).scoreWith(phase).getValue() >= card.scoreWith(phase)
                    .getValue()))
                pos--;
            else
                break;
        }
        list.add(pos, card);
        if (list.size() > limit)
            list.remove(list.size() - 1);
    }

    private void insertByCount(final List<Card> list, final int limit,
            final Card card, final Section phase) {
        final int lvl = card.rate(phase).getLevel();
        double cut = ScaleTable.valueAt(lvl);
        if (settings.isModeTwo())
            cut = card.bonusWith(phase).asDouble();
        int pos = list.size();
        while (pos > 0) {
            final Card other = list.get(pos - 1);
            if ((!settings.isModeOne() || other.rate(phase).getLevel() < lvl)
                    && (!settings.isModeTwo() || !(other.bonusWith(phase).asDouble() >= cut)))
                pos--;
            else
                break;
        }
        list.add(pos, card);
        if (list.size() > limit)
            list.remove(list.size() - 1);
    }

    static DocumentViewer getSettings(SectionReporter ref) { return ref.settings; }
}
