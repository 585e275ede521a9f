package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The project's table of evaluated cards: the value of each binding of a node
 * for each column.
 */
public class Resources2 {

    /** Guard the callers test at each step; they stop early when it is null. */
    private static String[] overrides = new String[0];

    /**
     * Every getter below returns the same shared array, so a change made through one is seen
     * through all of them.
     */
    public static String[] exist() {
        return overrides;
    }

    public static String[] getNames() {
        return overrides;
    }

    public static String[] getStrings() {
        return overrides;
    }

    public static String[] getPending() {
        return overrides;
    }

    public static String[] getState() {
        return overrides;
    }

    public static String[] getHeaders() {
        return overrides;
    }

    public static String[] getKeys() {
        return overrides;
    }

    public static String[] getOverrides() {
        return overrides;
    }

    /**
     * Replaces the array that all the getters return; a null value is kept as given.
     */
    public static void setOverrides(String[] value) {
        overrides = value;
    }

    /** The card of the given binding for the given column, or null when the binding has none. */
    public Card resolveCard(AttributeBinding binding, Column column) {
        return binding.getEntry(column);
    }

    /**
     * The card of a link of a node to a threat for the given column: the premium calculation along
     * the link's path, or, for a direct link, the node's event for that threat and column; null when
     * there is none.
     */
    public Card resolveCard(Slot link, Column column) {
        PathNode path = link.getBuilding();
        // A path on the link takes precedence; the node's events are searched only for a direct
        // link.
        if (path != null) {
            return PremiumCalculation.create(path, column);
        }
        MindMapNode node = link.getNode();
        for (Card card : node.map.getDispatcher().getPostingsForCurrency(node, column)) {
            // Levels are compared by identity, and the first card at the link's level wins.
            if (card.getSuit() == link.getLevel()) {
                return card;
            }
        }
        return null;
    }

    /** The premium calculations along the link's path, one for each of the project's columns; none for a direct link. */
    public Map<Column, Card> render(Slot link) {
        Map<Column, Card> cards = new LinkedHashMap<>();
        PathNode path = link.getBuilding();
        // A direct link gives an empty map, not null.
        if (path != null) {
            for (Column column : link.getNode().map.getRules()) {
                Card card = PremiumCalculation.create(path, column);
                // Columns without a calculation are left out. The map keeps the order of the
                // project's rules.
                if (card != null) {
                    cards.put(column, card);
                }
            }
        }
        return cards;
    }

    /**
     * The links of the node to the threat through the zones of the category: for each path from
     * one of those zones that carries the threat, the cell its cache holds for the node.
     */
    public List<Slot> collect(Category4 category, MindMapNode node, AssetNode threat) {
        List<Slot> links = new ArrayList<>();
        DocumentViewer project = node.map;
        for (Resource zone : project.getChannel(category).getEntries()) {
            for (PathNode path : zone.getLinks()) {
                // This is an identity test: only paths that carry this very threat count.
                if (path.getSlot() != threat) {
                    continue;
                }
                Slot link = path.getCacheInfo(project).findSlot(node, threat);
                // A path whose cache has no cell for the node adds nothing, so the list may be
                // empty.
                if (link != null) {
                    links.add(link);
                }
            }
        }
        return links;
    }
    /** The total of a node's cards for a column in a section, over the cards of the asset (all when null). */
    public Measure getMeasure(Section section, MindMapNode node, AssetElement asset, Column column) {
        Measure total = null;
        for (Card card : node.map.getDispatcher().getPostingsForCurrency(node, column)) {
            // The total stays null until the first matching card. An untouched total becomes
            // Measure.EMPTY, so this never returns null.
            if (asset == null || card.getColor() == asset) {
                total = Measure.sum(node.map, total, card.totalWith(section));
            }
        }
        return total == null ? Measure.EMPTY : total;
    }

    /** The total in a section of the cards for a column: of the node (every node when null), over the cards of the asset (all when null); null when there are none. */
    public Measure lookup(Section section, MindMapNode node, AssetElement asset, Column column) {
        Measure total = null;
        // This reads the project field, not node.map, so setProject must have been called first.
        for (Card card : node == null ? project.getDispatcher().getAllPostings() : project.getDispatcher().getPostingsForCurrency(node, column)) {
            // The column is checked again here because the list of all postings is not filtered by
            // column.
            if (card.getCategory() == column && (asset == null || card.getColor() == asset))
                total = Measure.sum(project, total, card.totalWith(section));
        }
        // Unlike getMeasure, this gives null when no card matched.
        return total;
    }

    /** The link paths of the entries the project keeps in the channel, entry by entry. */
    public List<PathNode> findFor(Category4 channel) {
        // This needs setProject to have been called first.
        return project.getLayout().getPaths(channel);
    }

    public List<PathNode> getPaths(Category4 channel) {
        return findFor(channel);
    }

    /** The highest rating in a section of a node's cards for a column, over the cards of the asset (all when null). */
    public ColorScale getColorScale(Section section, MindMapNode node, AssetElement asset, Column column) {
        // The maximum starts at NONE, so a node with no matching cards rates NONE.
        ColorScale max = ColorScale.NONE;
        for (Card card : node.map.getDispatcher().getPostingsForCurrency(node, column)) {
            if (asset == null || card.getColor() == asset) {
                max = ColorScale.maxOf(max, card.rate(section));
            }
        }
        return max;
    }

    /** The project whose cards this table holds; set by the project as it is made. */
    private DocumentViewer project;

    void setProject(DocumentViewer project) {
        this.project = project;
    }

    /** All the project's evaluated cards: the postings of its entries. */
    public Card[] getCards() {
        // Gives a new array on each call, in the dispatcher's order.
        return project.getDispatcher().getAllPostings().toArray(new Card[0]);
    }

    public Card[] getItems() {
        // Same as getCards.
        return getCards();
    }

    /** The cards a new solver's options start from: all the project's evaluated cards. */
    public Card[] getSettings() {
        // Same as getCards, so each solver gets its own array.
        return getCards();
    }
}
