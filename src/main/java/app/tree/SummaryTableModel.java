package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cards a selector chose, summed up by their node: the node, its number of cards and their
 * total, then for each group of the project the highest rating of the cards (their added
 * secondary amounts when values are written as plain numbers).
 */
class SummaryTableModel extends CheckTableModel<List<Card>> {
    private final DocumentViewer context;
    private final List<Section> groups;

    SummaryTableModel(DocumentViewer context, PositionSelector selector) {
        super(headings(context.getSearch().getGroups()));
        this.context = context;
        this.groups = context.getSearch().getGroups();
        Map<MindMapNode, List<Card>> byNode = new LinkedHashMap<>();
        for (Card card : selector.getSelected()) {
            // One row per node, in the order of each node's first selected card; every row holds
            // at least one card.
            byNode.computeIfAbsent(card.getRank(), node -> new ArrayList<>()).add(card);
        }
        setRows(byNode.values());
    }

    private static String[] headings(List<Section> groups) {
        String[] names = new String[3 + groups.size()];
        names[0] = Strings.localize("Item");
        names[1] = Strings.localize("Cards");
        names[2] = Strings.localize("Total");
        for (int i = 0; i < groups.size(); i++) {
            names[3 + i] = groups.get(i).getName();
        }
        return names;
    }

    @Override
    Object valueOf(List<Card> cards, int column) {
        switch (column) {
            case 1:
                // All cards of a row share the node, so the first one stands for it.
                return cards.get(0).getRank();
            case 2:
                return cards.size();
            case 3:
                // Sums start from EMPTY and add through the viewer's context.
                Measure total = Measure.EMPTY;
                for (Card card : cards) {
                    total = Measure.sum(context, total, card.getTotal());
                }
                return total;
            default:
                // Group i of the project sits in column 4 + i.
                Section group = groups.get(column - 4);
                if (context.isModeOne()) {
                    // Starting from NONE, the highest rating of the row's cards wins.
                    ColorScale level = ColorScale.NONE;
                    for (Card card : cards) {
                        level = ColorScale.maxOf(level, card.rate(group));
                    }
                    return level;
                }
                Measure sum = Measure.EMPTY;
                for (Card card : cards) {
                    sum = Measure.sum(context, sum, card.bonusWith(group));
                }
                return sum;
        }
    }
}
