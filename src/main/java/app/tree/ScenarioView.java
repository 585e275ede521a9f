/*
 * A Card assembled from explicitly stored figures rather than computed ones, so that events can be
 * aggregated under one column. Figures live in a map from section to entry: setState writes them,
 * and each getter reads the entry for its section, with Section.EMPTY holding the
 * section-independent figures. A null section is treated as Section.EMPTY throughout. Identity
 * comes from a Slot built from the node and asset given at construction.
 */
package app.tree;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenarioView implements Card {

  /**
   * One entry per section; a section with no entry makes the getters return null.
   */
  private final Map<Section, ScenarioEntry> states;

  /**
   * The slot built from the node and asset given at construction.
   */
  private final Slot slot;

  /**
   * The column this view represents.
   */
  private final Column key;

  /**
   * Text logged by apply.
   */
  private static final String MESSAGE;

  // decodes the obfuscated message text
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 66;
          break;
        case 1:
          mask = 125;
          break;
        case 2:
          mask = 46;
          break;
        case 3:
          mask = 97;
          break;
        case 4:
          mask = 10;
          break;
        case 5:
          mask = 72;
          break;
        default:
          mask = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ (57 ^ mask));
    }
    MESSAGE = new String(chars).intern();
  }

  ScenarioView(MindMapNode node, AssetNode level, Column key) {
    this.states = new HashMap<>();
    this.slot = new Slot(node, level);
    this.key = key;
  }

  /**
   * Overwrites an existing entry in place, so repeated calls for one section keep a single entry
   * with the latest figures.
   */
  public void setState(Section section, Magnitude rate, Measure value,
      ColorScale spread, Measure fallbackValue) {
    if (section == null) {
      section = Section.EMPTY;
    }
    ScenarioEntry p = states.get(section);
    if (p == null) {
      // The tag argument only selects the package-visible constructor, so null suffices.
      p = new ScenarioEntry(this, rate, value, spread, fallbackValue, null);
      states.put(section, p);
    } else {
      p.set(rate, value, spread, fallbackValue);
    }
  }

  @Override
  public void reset() {
  }

  @Override
  public MindMapNode getRank() {
    return slot.getNode();
  }

  @Override
  public AssetElement getColor() {
    // Color and suit both come from the slot's level.
    return slot.getLevel();
  }

  @Override
  public AssetNode getSuit() {
    return slot.getLevel();
  }

  @Override
  public Face getFace() {
    return null;
  }

  @Override
  public Column getCategory() {
    return key;
  }

  @Override
  public Key getTally(Section section) {
    return null;
  }

  @Override
  public Magnitude getScore() {
    // A missing entry makes the accessor throw on null, and the catch turns that into a null
    // result, as in every getter below.
    try {
      return ScenarioEntry.getRate(this.states.get(Section.EMPTY));
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * @see Event#scoreWith(Section)
   */

  @Override
  public Magnitude scoreWith(Section section) {
    try {
      if (section == null) {
        section = Section.EMPTY;
      }
      ScenarioEntry r = this.states.get(section);
      return ScenarioEntry.getRate(r);
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public Measure getTotal() {
    try {
      return ScenarioEntry.getValue(this.states.get(Section.EMPTY));
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public Measure totalWith(Section section) {
    try {
      if (section == null) {
        section = Section.EMPTY;
      }
      ScenarioEntry r = this.states.get(section);
      return ScenarioEntry.getValue(r);
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public ColorScale getRating() {
    try {
      return ScenarioEntry.getSpread(this.states.get(Section.EMPTY));
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public ColorScale rate(Section section) {
    try {
      if (section == null) {
        section = Section.EMPTY;
      }
      ScenarioEntry r = this.states.get(section);
      return ScenarioEntry.getSpread(r);
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public Measure getBonus() {
    try {
      return ScenarioEntry.getFallbackValue(this.states.get(Section.EMPTY));
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public Measure bonusWith(Section section) {
    try {
      if (section == null) {
        section = Section.EMPTY;
      }
      ScenarioEntry r = this.states.get(section);
      return ScenarioEntry.getFallbackValue(r);
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public Weight2 getStrength() {
    // Strength and kind are read from the slot for this view's column.
    return slot.getAmount(key);
  }

  @Override
  public void apply(TreeItem distribution) {

    DebugLog.logAt(MESSAGE);
  }

  @Override
  public Bounds getKind() {
    return slot.getValue(key);
  }

  @Override
  public double weightWith(Section section) {
    // No interpolation weight is kept, so every section reports 0.
    return 0;
  }

  /**
   * @see Event#getWeight()
   */

  @Override
  public int getWeight() {
    // Counts the entries of the owning map's search, not the stored sections.
    return slot.getNode().map.getSearch().getEntries().size();
  }

  @Override
  public List<TreeItem> getHistory() {
    return Collections.emptyList();
  }

  /**
   * Returns the slot backing this view.
   */
  @Override
  public Slot getState() {
    return slot;
  }
}
