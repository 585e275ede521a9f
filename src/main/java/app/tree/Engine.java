package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's evaluation engine. Its state is read by the table renderers
 * and comparators before each step: 0 while they run normally.
 */
public class Engine {

    /**
     * Static: one state for the whole program, shared by every engine and read by all the
     * accessors below.
     */
    private static int state;

    public static int getStage() {
        return state;
    }

    /** The mode the cell renderers and the tree table read: non-zero while the state is normal (0). */
    public static int getMode() {
        // Inverts the zero test: state 0 gives 1, and any other state gives 0.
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
        // Stays null until a matching card or a non-empty child adds to it; a node with neither
        // returns EMPTY.
        Measure total = null;
        // Only the node's own cards in the column; its children add theirs through the recursion
        // below.
        for (Card card : node.map.getDispatcher().getPostingsForCurrency(node, column)) {
            if (matches(card, asset, suit, face)) {
                total = Measure.sum(node.map, total, card.totalWith(section));
            }
        }
        for (MindMapNode child : node.getChildren()) {
            Measure below = getMeasure(section, child, asset, suit, column, face);
            // Empty totals from below are skipped, so they never take part in a sum.
            if (!Measure.isEmpty(below)) {
                total = Measure.sum(node.map, total, below);
            }
        }
        return total == null ? Measure.EMPTY : total;
    }

    /** The highest rating in a section of those cards. */
    public ColorScale getColorScale(Section section, MindMapNode node, AssetElement asset, AssetNode suit, Column column, Face face) {
        // NONE to start with, so a subtree with no matching card rates NONE.
        ColorScale max = ColorScale.NONE;
        for (Card card : node.map.getDispatcher().getPostingsForCurrency(node, column)) {
            if (matches(card, asset, suit, face)) {
                max = ColorScale.maxOf(max, card.rate(section));
            }
        }
        for (MindMapNode child : node.getChildren()) {
            // The recursion covers every node below, so the result is the highest over the whole
            // subtree.
            max = ColorScale.maxOf(max, getColorScale(section, child, asset, suit, column, face));
        }
        return max;
    }

    /**
     * The highest rating in a section of the cards of a node and the nodes below it (of the member's
     * own cards alone when one is given), of the suit and column (any when null). A column shown
     * that is not the cards' column shows none.
     */
    public ColorScale evaluateRate(Section section, MindMapNode node, MindMapNode member, AssetNode suit, Column column, Column shown) {
        ColorScale max = ColorScale.NONE;
        // When both columns are given and differ, nothing is shown and no card is read.
        if (shown != null && column != null && shown != column) {
            return max;
        }
        // With a member, only its own cards are read in place of the node's.
        for (Card card : cardsOf(member != null ? member : node, column)) {
            // Only the suit filters here; any asset and any face pass.
            if (matches(card, null, suit, null)) {
                max = ColorScale.maxOf(max, card.rate(section));
            }
        }
        // Children are visited only without a member, and they get null, so no member reaches the
        // levels below.
        if (member == null) {
            for (MindMapNode child : node.getChildren()) {
                max = ColorScale.maxOf(max, evaluateRate(section, child, null, suit, column, shown));
            }
        }
        return max;
    }

    /** The total in a section of the same cards as {@link #evaluateRate}. */
    public Measure evaluateValue(Section section, MindMapNode node, MindMapNode member, AssetNode suit, Column column, Column shown) {
        // The same guard and the same card choice as evaluateRate, so the value, bonus and rating
        // all count the same cards.
        if (shown != null && column != null && shown != column) {
            return Measure.EMPTY;
        }
        Measure total = null;
        for (Card card : cardsOf(member != null ? member : node, column)) {
            if (matches(card, null, suit, null)) {
                total = Measure.sum(node.map, total, card.totalWith(section));
            }
        }
        if (member == null) {
            for (MindMapNode child : node.getChildren()) {
                Measure below = evaluateValue(section, child, null, suit, column, shown);
                if (!Measure.isEmpty(below)) {
                    total = Measure.sum(node.map, total, below);
                }
            }
        }
        return total == null ? Measure.EMPTY : total;
    }

    /** The total in a section of the bonuses of the same cards as {@link #evaluateRate}. */
    public Measure evaluateDefault(Section section, MindMapNode node, MindMapNode member, AssetNode suit, Column column, Column shown) {
        if (shown != null && column != null && shown != column) {
            return Measure.EMPTY;
        }
        Measure total = null;
        for (Card card : cardsOf(member != null ? member : node, column)) {
            if (matches(card, null, suit, null)) {
                // Bonuses in place of totals; otherwise the same walk as evaluateValue.
                total = Measure.sum(node.map, total, card.bonusWith(section));
            }
        }
        if (member == null) {
            for (MindMapNode child : node.getChildren()) {
                Measure below = evaluateDefault(section, child, null, suit, column, shown);
                if (!Measure.isEmpty(below)) {
                    total = Measure.sum(node.map, total, below);
                }
            }
        }
        return total == null ? Measure.EMPTY : total;
    }

    /** The cards of the whole project in the column (any when null) and of the suit (any when null). */
    private List<Card> leafCards(AssetNode suit, Column column) {
        List<Card> cards = new ArrayList<Card>();
        // Reads the whole project's cards at once, with no tree walk, so setProject must have run
        // first.
        for (Card card : project.getDispatcher().getAllPostings()) {
            // A null column lets every card through; a column given is compared by identity.
            if ((column == null || card.getCategory() == column) && matches(card, null, suit, null)) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** The total in a section of all the project's cards in the column. */
    public Measure leafAmount(Section section, AssetNode suit, Column column) {
        Measure total = null;
        for (Card card : leafCards(suit, column)) {
            total = Measure.sum(project, total, card.totalWith(section));
        }
        return total == null ? Measure.EMPTY : total;
    }

    /** The total in a section of the bonuses of all the project's cards in the column. */
    public Measure leafDefault(Section section, AssetNode suit, Column column) {
        Measure total = null;
        for (Card card : leafCards(suit, column)) {
            total = Measure.sum(project, total, card.bonusWith(section));
        }
        return total == null ? Measure.EMPTY : total;
    }

    /** The highest rating in a section of all the project's cards in the column. */
    public ColorScale leafRate(Section section, AssetNode suit, Column column) {
        ColorScale max = ColorScale.NONE;
        for (Card card : leafCards(suit, column)) {
            max = ColorScale.maxOf(max, card.rate(section));
        }
        return max;
    }

    /**
     * What the cards a target node holds in the price column weigh on a node that depends on it,
     * seen in a column: one entry for each card.
     */
    public List<TreeItem2> findCandidates(MindMapNode node, Column price, MindMapNode target, Column column) {
        List<TreeItem2> candidates = new ArrayList<TreeItem2>();
        for (Card card : cardsOf(target, price)) {
            // One entry for each card of the target in the price column, with no suit filter,
            // unlike findCandidate.
            candidates.add(new PositionMetrics(node, column, card));
        }
        return candidates;
    }

    /** The entry of {@link #findCandidates} for the target's card of the suit, or null. */
    public TreeItem2 findCandidate(MindMapNode node, Column price, MindMapNode target, AssetNode suit, Column column) {
        // The first card of the suit in the order given wins; null when none matches.
        for (Card card : cardsOf(target, price)) {
            if (matches(card, null, suit, null)) {
                return new PositionMetrics(node, column, card);
            }
        }
        return null;
    }

    private static List<Card> cardsOf(MindMapNode node, Column column) {
        // A null column takes the node's cards of every column.
        return column == null ? node.map.getDispatcher().getPostingsFor(node)
                : node.map.getDispatcher().getPostingsForCurrency(node, column);
    }

    private static boolean matches(Card card, AssetElement asset, AssetNode suit, Face face) {
        // Each null criterion matches every card; a criterion given is compared by identity (==),
        // not by equals.
        return (asset == null || card.getColor() == asset) && (suit == null || card.getSuit() == suit)
                && (face == null || card.getFace() == face);
    }

    /** The project whose cards the engine evaluates; set by the project as it is made. */
    private DocumentViewer project;

    /**
     * Must be called before leafCards, getItems or getCandidates, which read project without a
     * null check.
     */
    void setProject(DocumentViewer project) {
        this.project = project;
    }

    /** The evaluated entries: one for each of the project's cards, on its own item, in the card's column. */
    public List<TreeItem2> getItems() {
        List<TreeItem2> items = new ArrayList<TreeItem2>();
        for (Card card : project.getDispatcher().getAllPostings()) {
            // Each entry sits on the card's own rank node and column, not on a node being viewed.
            items.add(new PositionMetrics(card.getRank(), card.getCategory(), card));
        }
        return items;
    }

    /** The entries the reports and style tables rank: the evaluated ones. */
    public List<TreeItem2> getCandidates() {
        // The same list getItems builds, made new on each call.
        return getItems();
    }
}
