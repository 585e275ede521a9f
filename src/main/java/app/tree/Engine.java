package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's evaluation engine. Its state is read by the table renderers
 * and comparators before each step: 0 while they run normally.
 */
public class Engine {

    private static int state;

    public static int getStage() {
        return state;
    }

    /** The mode the cell renderers and the tree table read: non-zero while the state is normal (0). */
    public static int getMode() {
        return state == 0 ? 1 : 0;
    }

    public static int getFlag() {
        return state;
    }

    public static int currentState() {
        return state;
    }

    public static int c() {
        return state;
    }
    /**
     * The total in a section of the cards for a column of a node and all the nodes below it,
     * over the cards of the asset, suit and face (any when null).
     */
    public Measure getMeasure(Section section, MindMapNode node, AssetElement asset, AssetNode suit, Column column, Face face) {
        Measure total = null;
        for (Card card : node.map.getDispatcher().getPostingsForCurrency(node, column)) {
            if (matches(card, asset, suit, face)) {
                total = Measure.sum(node.map, total, card.totalWith(section));
            }
        }
        for (MindMapNode child : node.getChildren()) {
            Measure below = getMeasure(section, child, asset, suit, column, face);
            if (!Measure.isEmpty(below)) {
                total = Measure.sum(node.map, total, below);
            }
        }
        return total == null ? Measure.EMPTY : total;
    }

    /** The highest rating in a section of those cards. */
    public ColorScale getColorScale(Section section, MindMapNode node, AssetElement asset, AssetNode suit, Column column, Face face) {
        ColorScale max = ColorScale.NONE;
        for (Card card : node.map.getDispatcher().getPostingsForCurrency(node, column)) {
            if (matches(card, asset, suit, face)) {
                max = ColorScale.maxOf(max, card.rate(section));
            }
        }
        for (MindMapNode child : node.getChildren()) {
            max = ColorScale.maxOf(max, getColorScale(section, child, asset, suit, column, face));
        }
        return max;
    }

    private static boolean matches(Card card, AssetElement asset, AssetNode suit, Face face) {
        return (asset == null || card.getColor() == asset) && (suit == null || card.getSuit() == suit)
                && (face == null || card.getFace() == face);
    }

    /** The project whose cards the engine evaluates; set by the project as it is made. */
    private DocumentViewer project;

    void setProject(DocumentViewer project) {
        this.project = project;
    }

    /** The evaluated entries: one for each of the project's cards, on its own item, in the card's column. */
    public List<TreeItem2> getItems() {
        List<TreeItem2> items = new ArrayList<TreeItem2>();
        for (Card card : project.getDispatcher().getAllPostings()) {
            items.add(new PositionMetrics(card.getRank(), card.getCategory(), card));
        }
        return items;
    }

    /** The entries the reports and style tables rank: the evaluated ones. */
    public List<TreeItem2> getCandidates() {
        return getItems();
    }
}
