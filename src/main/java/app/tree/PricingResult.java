/*
 * Base of the Card implementations built either from a slot or from a series, with two factories
 * choosing the concrete type. create returns a RateCalculator when the slot has bounds for the
 * column, and createForSeries returns a LazyPricingResult only for a positive level. Both return
 * null otherwise, so callers must check the result. matches lets a result be filtered by slot node
 * label, slot level key and column label.
 */
package app.tree;

import java.util.List;

/**
 * Base class of the events built from a slot or from a series.
 */
public abstract class PricingResult implements Card {

  /**
   * Text logged by create when the slot has a building.
   */
  private static final String MESSAGE;

  // decodes the obfuscated message text
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 81;
          break;
        case 1:
          mask = 71;
          break;
        case 2:
          mask = 103;
          break;
        case 3:
          mask = 41;
          break;
        case 4:
          mask = 63;
          break;
        case 5:
          mask = 107;
          break;
        default:
          mask = 77;
          break;
      }
      chars[i] = (char) (chars[i] ^ (11 ^ mask));
    }
    MESSAGE = new String(chars).intern();
  }

  /**
   * Checks whether the given slot and column match the given names; null arguments match anything.
   */
  boolean matches(final Slot pricer, final Column pricerInterval, final String name,
      final String type, final String label) {
    // The slot argument gates both the node label check and the level key check. For example, a
    // null slot with a column labelled "X" is matched on the column label alone.
    if ((pricer != null) && !pricer.getNode().getLabel().equals(name)) {
      return false;
    }
    if ((pricer != null) && !pricer.getLevel().getKey().equals(type)) {
      return false;
    }
    if ((pricerInterval != null) && !pricerInterval.getLabel().equals(label)) {
      return false;
    }
    return true;
  }

  /**
   * Returns null when the slot has no bounds for the column; a slot with a building is logged but
   * still priced.
   */
  public static PricingResult create(final Slot pricer,
      final Column pricingInterval) {
    final Bounds bounds = pricer.getValue(pricingInterval);
    if (bounds == null) {
      return null;
    }
    if (pricer.getBuilding() != null) {
      DebugLog.log(MESSAGE, pricer);
    }
    return new RateCalculator(pricer, pricingInterval);
  }

  public static PricingResult createForSeries(
      final AttributeBinding series,
      final Column column, final List<Section> dates) {
    // A level of zero or less yields null, so LazyPricingResult is only built with a positive
    // level.
    if (series.levelOf(column) <= 0) {
      return null;
    } else {
      return new LazyPricingResult(series, column, dates);
    }
  }

  @Override
  public abstract Weight2 getStrength();

  @Override
  public abstract Bounds getKind();

  @Override
  public abstract double weightWith(Section section);

  @Override
  public abstract int getWeight();

  @Override
  public abstract Magnitude scoreWith(Section section);

  @Override
  public abstract Measure totalWith(Section section);

  @Override
  public abstract Measure bonusWith(Section section);

  @Override
  public abstract Rating2 rate(Section section);

  @Override
  public abstract MindMapNode getRank();

  @Override
  public abstract AssetElement getColor();

  @Override
  public abstract AssetNode getSuit();

  @Override
  public abstract Face getFace();

  @Override
  public abstract Column getCategory();

  @Override
  public abstract Key getTally(Section section);

  @Override
  public abstract Magnitude getScore();

  @Override
  public abstract Measure getTotal();

  @Override
  public abstract Measure getBonus();

  @Override
  public abstract Rating2 getRating();

  /**
   * LazyPricingResult returns null here, so callers must handle a missing slot.
   */
  public abstract Slot getState();
}
