/*
 * Adapts a PortfolioModel to Card. Rank, suit and color come from this object's own fields;
 * category and every score, total, rating, bonus, weight, reset and history call forward to the
 * entry. Face and tally are always null, and apply does nothing.
 */
package app.tree;

import java.util.List;

//-----------------------------------------------------------------------
//WrappedEntry — card backed by a PortfolioModel
//-----------------------------------------------------------------------
public class WrappedEntry implements Card {
 private MindMapNode account;
 private AssetNode   category;
 private PortfolioModel entry;
 @Override public MindMapNode         getRank()            { return account; }
 /**
  * Color and suit both return the same category.
  */
 @Override public AssetElement                 getColor()           { return category; }
 @Override public AssetNode               getSuit()            { return category; }
 @Override public Face           getFace()            { return null; }
 @Override public Column         getCategory()        { return entry.getCategory(); }
 @Override public Key      getTally(Section section) { return null; }
 @Override public Magnitude              getScore()           { return entry.getScore(); }
 @Override public Magnitude              scoreWith(Section section){ return entry.scoreWith(section); }
 @Override public Measure             getTotal()           { return entry.getTotal(); }
 @Override public Measure             totalWith(Section section){ return entry.totalWith(section); }
 @Override public Rating2           getRating()          { return entry.getRating(); }
 @Override public ColorScale    rate(Section section)     { return entry.rate(section); }
 @Override public Measure             getBonus()           { return entry.getBonus(); }
 @Override public Measure             bonusWith(Section section){ return entry.bonusWith(section); }
 @Override public Weight2               getStrength()        { return entry.getStrength(); }
 @Override public Bounds              getKind()            { return entry.getKind(); }
 @Override public double                weightWith(Section section){ return entry.weightWith(section); }
 @Override public int                   getWeight()          { return entry.getWeight(); }
 @Override public Slot             getState()           {
  // A new Slot is built on each call, and only when both account and category are set.
  if (account != null && category != null) return new Slot(account, category);
  return null;
 }
 @Override public void                  reset()              { entry.reset(); }
 @Override public void                 apply(TreeItem pe)    { }
 @Override public List<TreeItem>  getHistory()         { return entry.getHistory(); }
}
