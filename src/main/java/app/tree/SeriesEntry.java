package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a chart's series: the node, the asset and the column of a card,
 * named for the chart's legend and its table of entries.
 */
public class SeriesEntry {

    private final MindMapNode topic;
    private final AssetElement asset;
    private final Column metric;

    /**
     * The card is read once; the entry keeps the node, asset and column it had then.
     */
    SeriesEntry(Card card) {
        this.topic = card.getRank();
        this.asset = card.getColor();
        this.metric = card.getCategory();
    }

    /** The entries of the given cards, in their order. */
    public static List<SeriesEntry> build(DocumentViewer project, ArrayList<Card> cards) {
        // Sized to the cards; an empty list of cards gives an empty list.
        List<SeriesEntry> entries = new ArrayList<SeriesEntry>(cards.size());
        for (Card card : cards) {
            entries.add(new SeriesEntry(card));
        }
        return entries;
    }

    public String getId() {
        // The id comes from the node alone, so two cards of one node give the same id.
        return String.valueOf(topic.getId());
    }

    public MindMapNode getTopic() {
        return topic;
    }

    public MindMapNode getCategory() {
        return topic;
    }

    public AssetElement getAsset() {
        return asset;
    }

    public AssetElement getCard() {
        return asset;
    }

    public Column getMetric() {
        return metric;
    }

    /** The name of the series the entry belongs to: its asset. */
    public String getSeriesName() {
        return asset.getDisplayName();
    }

    /** The text shown for the entry: its node, its asset and its column. */
    public String getCaption() {
        // Example: node A, asset B and column C read "A / B / C".
        return topic.getLabel() + " / " + asset.getDisplayName() + " / " + metric.getLabel();
    }
}
