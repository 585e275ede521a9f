package app.tree;

import java.util.List;

public interface Card {
    public Category getRank();
    public AssetElement getColor();
    public AssetNode getSuit();
    public Face getFace();
    public Column getCategory();
    public Attribute2 getTally(Group group);
    public EditedValue getScore();
    public EditedValue scoreWith(Group group);
    public Money getTotal();
    public Money getBonus();
    public Money totalWith(Group group);
    public Money bonusWith(Group group);
    public ColorScale getRating();
    public ColorScale rate(Group group);
    public Flow getStrength();
    public ColumnEditValue getKind();
    public double weightWith(Group group);
    public int getWeight();
    public Slot getState();
    public void reset();
    public void apply(CommentCheck check);
    public List<CommentCheck> getHistory();
}
