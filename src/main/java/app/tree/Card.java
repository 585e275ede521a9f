/*
 * Defines the read-only view of one scored event that CardSet filters and ColorScale ranks.
 * CardSet matches cards by getRank() and its getSource(), by getSuit() identity and by
 * getCategory().getIndex(), while ColorScale.maxOfCards takes the highest getRating() over the
 * active cards.
 */
package app.tree;

import java.util.List;

public interface Card {
    public MindMapNode getRank();
    public AssetElement getColor();
    public AssetNode getSuit();
    public Face getFace();
    public Column getCategory();
    public Key getTally(Section group);
    public Magnitude getScore();
    public Magnitude scoreWith(Section group);
    public Measure getTotal();
    public Measure getBonus();
    public Measure totalWith(Section group);
    public Measure bonusWith(Section group);
    public ColorScale getRating();
    public ColorScale rate(Section group);
    public Weight2 getStrength();
    public Bounds getKind();
    /** The cell value this event stands for; the same as {@link #getKind()}. */
    public default Bounds getBounds() {
        // An implementation that overrides getKind also changes getBounds, unless it overrides
        // this default too.
        return getKind();
    }
    public double weightWith(Section group);
    public int getWeight();
    public Slot getState();
    public void reset();
    public void apply(TreeItem check);
    public List<TreeItem> getHistory();
}
