package app.tree;

import java.util.List;

public interface Card {
    public MindMapNode getRank();
    public AssetElement getColor();
    public AssetNode getSuit();
    public Face getFace();
    public Column getCategory();
    public Key getTally(Section group);
    public EditedValue getScore();
    public EditedValue scoreWith(Section group);
    public Measure getTotal();
    public Measure getBonus();
    public Measure totalWith(Section group);
    public Measure bonusWith(Section group);
    public ColorScale getRating();
    public ColorScale rate(Section group);
    public Flow getStrength();
    public ColumnEditValue getKind();
    public double weightWith(Section group);
    public int getWeight();
    public Slot getState();
    public void reset();
    public void apply(TreeItem check);
    public List<TreeItem> getHistory();
}
