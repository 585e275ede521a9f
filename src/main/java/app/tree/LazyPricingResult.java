/*
 * Computes the per-section figures of one series under one column, lazily. The constructor derives
 * an unweighted base value, spread rate and fallback value. The per-date arrays are filled by
 * computeValues on the first section-specific query, which applies the market's interpolator to
 * the base value with each date's lower weight. Section-specific getters consult the override
 * store first, answer an absent section with the base figures, and otherwise index the arrays by
 * section index. reset only clears the computed flag, so the next query recomputes, and the
 * market's mode one flag decides whether spreads or fallback values are kept.
 */
package app.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LazyPricingResult extends PricingResult {

  /**
   * Lower interpolation weight per date, filled by computeValues; index i matches position i in
   * dates.
   */
  private double[] weights;

  /**
   * Per-date value; dates outside the series range hold Measure.EMPTY, and dates with zero lower
   * weight keep baseValue.
   */
  private Measure[] values;

  /**
   * Per-date spread, allocated only when the market is in mode one.
   */
  private Rating2[] spreads;

  /**
   * Per-date fallback value, allocated only when the market is not in mode one.
   */
  private Measure[] fallbackValues;

  /**
   * Stores the series that this event represents.
   */
  private final AttributeBinding series;

  /**
   * Per-section entries that take precedence over the computed figures in every override-aware
   * getter; each getter checks it for null before use.
   */
  private EntryStore overrides;

  private final List<Section> dates;

  private final Column key;

  private final Magnitude rate;

  private final Measure baseValue;

  /**
   * Stays null when the base value is zero.
   */
  private Rating2 spreadRate;

  /**
   * Null in mode one, and also when the base value is zero, since the constructor returns before
   * setting it.
   */
  private Measure fallbackValue;
  
  /**
   * Guards computeValues so the arrays are built once until reset clears it.
   */
  private boolean computed;
  
  private final DocumentViewer market;

  /**
   * The base value is the owner's raw style value for the column times the binding's level,
   * divided by 100; a style value of 200 and a level of 25 give 50. When built through
   * createForSeries the level is positive, so a zero base comes only from a zero style value.
   */
  LazyPricingResult(AttributeBinding binding, Column column, List<Section> dates) {
    this.series = binding;
    this.dates = dates;
    final MindMapNode owner = binding.getOwner();
    this.market = owner.map;
    this.key = column;
    this.rate = Magnitude.of(binding.getWeight());
    final double b1 = owner.getRawStyle(column).getValue();
    final double b2 = binding.levelOf(column);
    final double value = b1 * b2 / 100.0;
    this.baseValue = Measure.cachedOf(this.market, value);
    // A zero base leaves spreadRate and fallbackValue null, which getRating then reports as null
    // and getBonus as Measure.EMPTY.
    if (value == 0.0) {
      return;
    } 
    this.spreadRate = Rating2.fromRatio(value, this.rate);
    if (this.market.isModeOne()) {
      this.fallbackValue = null;
    } else {
      this.fallbackValue = Measure.cachedOf(this.market, value * this.rate.getValue());
    }
  }

  /**
   * Builds the per-date arrays and is called by each section-specific getter before indexing. The
   * flag is set first, so a call that fails partway still counts as done until reset.
   */
  private void computeValues() {
    if (this.computed) {
      return;
    }
    this.computed = true;

    DebugLog.log(LazyPricingResult.messages[6]);

    final Interpolator saver = this.market.getSaver(); 
    final int dates = this.dates.size(); 
    final Scale interpolator = Scale.create(new Metric(this, null)); 
    // Arrays are reused when the date count is unchanged and reallocated otherwise; their contents
    // are overwritten in full below either way.
    if ((this.weights == null) || (this.weights.length != dates)) {
      this.weights = new double[dates];
      this.values = new Measure[dates];
      if (this.market.isModeOne()) {
        this.spreads = new Rating2[dates];
      } else {
        this.fallbackValues = new Measure[dates];
      }
    }
    // Every date starts at the unweighted figures, so dates with zero lower weight keep them.
    Arrays.fill(this.values, this.baseValue);
    if (this.market.isModeOne()) {
      Arrays.fill(this.spreads, this.spreadRate);
    } else {
      Arrays.fill(this.fallbackValues, this.fallbackValue);
    }

    // A null bound means the series is open on that side. indexOf gives -1 when the bound is not
    // among dates: as a begin index that includes everything from 0, and as an end index it
    // excludes every date.
    final Section lowerBound = this.market.getBrowser().getFirstSection(this.series);
    final int beginIndex;
    if (lowerBound == null) {
      beginIndex = 0;
    } else {
      beginIndex = this.dates.indexOf(lowerBound);
    }

    final Section upperBound = this.market.getBrowser().getLastSection(this.series);
    final int endIndex;
    if (upperBound == null) {
      endIndex = this.dates.size() - 1;
    } else {
      endIndex = this.dates.indexOf(upperBound);
    }
    
    // Dates outside [beginIndex, endIndex] get empty values and a zero spread.
    for (int i = 0; i < this.dates.size(); i++) {
      if ((i < beginIndex) || (i > endIndex)) {
        this.values[i] = Measure.EMPTY;
        if (this.market.isModeOne()) {
          this.spreads[i] = Rating2.ZERO;
        } else {
          this.fallbackValues[i] = Measure.EMPTY;
        }
        continue;
      }
      // The upper weight is only range-checked and logged, not stored; after clamping at 0, only
      // values above 1 reach the log.
      final double seriesWeightDouble = interpolator.getUpper(i);
      final double nodeWeightDouble = Math.max(0.0, seriesWeightDouble);
      if ((nodeWeightDouble < 0.0) || (nodeWeightDouble > 1.0)) {
        DebugLog.logFormat(
          LazyPricingResult.messages[2],
          Integer.valueOf(i), Double.valueOf(nodeWeightDouble));
      }
      double newValue = this.baseValue.getValue();
      final double seriesWeightDouble2 = interpolator.getLower(i);
      final double nodeWeightDouble2 = Math.max(0.0, seriesWeightDouble2);
      if ((nodeWeightDouble2 < 0.0) || (nodeWeightDouble2 > 1.0)) {
        DebugLog.logFormat(
          LazyPricingResult.messages[0],
          Integer.valueOf(i), Double.valueOf(nodeWeightDouble2));
      }
      // Only the lower weight is stored and drives the value. A weight of 0 leaves values[i] and
      // newValue at the base, so the spread or fallback below equals the unweighted one.
      this.weights[i] = nodeWeightDouble2;
      if (nodeWeightDouble2 > 0.0) {
        newValue = saver.apply(newValue, nodeWeightDouble2);
        this.values[i] = Measure.cachedOf(this.market, newValue);
      }
      if (this.market.isModeOne()) {
        this.spreads[i] = Rating2.fromRatio(newValue, this.rate);
        // Logs when the weighted spread ranks above the unweighted one.
        if (this.spreads[i].getLevel() > this.spreadRate.getLevel()) {
          DebugLog.log(LazyPricingResult.messages[1]);
        }
      } else {
        // The fallback is the weighted value times the rate, the same formula the constructor uses
        // for the unweighted one.
        this.fallbackValues[i] = Measure.cachedOf(this.market, newValue * this.rate.getValue());
      }
    }
  }

  /**
   * @see PricingResult#getStrength()
   */
  @Override
  public Weight2 getStrength() {
    return Weight2.of(this.series.levelOf(this.key));
  }

  /**
   * @see PricingResult#getKind()
   */
  @Override
  public Bounds getKind() {
    return Bounds.of(this.series.levelOf(this.key));
  }

  /**
   * @see Event#weightWith(Section)
   */

  @Override
  public double weightWith(Section section) {
    computeValues();
    // The section index must be a position in dates; computeValues runs first so that the array
    // exists.
    return this.weights[section.getIndex()];
  }

  /**
   * @see Event#getWeight()
   */

  @Override
  public int getWeight() {
    computeValues();
    // Equals the number of dates at the time of the last computation.
    return this.values.length;
  }

  /**
   * @see Event#scoreWith(Section)
   */

  @Override
  public Magnitude scoreWith(Section section) { 
    // An override entry for the section wins; the rate itself does not vary by section.
    if ((this.overrides != null) &&
        (this.overrides.getEntry(section) != null)) {
      return this.overrides.getEntry(section).balance;
    } else {
      return this.rate;
    }
  }

  @Override
  public Measure totalWith(Section section) { 
    if ((this.overrides != null) &&
        (this.overrides.getEntry(section) != null)) {
      return this.overrides.getEntry(section).total;
    } else {
      // An absent section is answered with the base value and does not trigger computation.
      if (Section.isAbsent(section)) {
        return this.baseValue;
      } else {
        computeValues();
        return this.values[section.getIndex()];
      }
    }
  }

  @Override
  public Measure bonusWith(Section section) {
    // Any exception during lookup, such as indexing a fallback array that is not allocated in mode
    // one, returns fallbackValue instead.
    try {
      if ((this.overrides != null) &&
          (this.overrides.getEntry(section) != null)) {
        return this.overrides.getEntry(section).total;
      } else {
        if (Section.isAbsent(section)) {
          return this.fallbackValue;
        } else {
          computeValues();
          return this.fallbackValues[section.getIndex()];
        }
      }
    } catch (Exception e) {
      return this.fallbackValue;
    }
  }

  @Override
  public Rating2 rate(Section section) {

    if ((this.overrides != null) &&
        (this.overrides.getEntry(section) != null)) {
      return this.overrides.getEntry(section).rateInfo;
    } else {
      if (Section.isAbsent(section)) {
        return this.spreadRate;
      } else {
        computeValues();
        return this.spreads[section.getIndex()];
      }
    }
  }

  /**
   * @see Event#getRank()
   */

  @Override
  public MindMapNode getRank() {
    return this.series.getOwner();
  }

  /**
   * @see Event#getColor()
   */

  @Override
  public AssetElement getColor() {
    return this.series.getTemplate();
  }

  /**
   * @see Event#getSuit()
   */

  @Override
  public AssetNode getSuit() {
    return this.series.getTemplate().getAssetNode();
  }

  /**
   * @see Event#getFace()
   */

  @Override
  public Face getFace() {
    return null;
  }

  /**
   * @see Event#getCategory()
   */

  @Override
  public Column getCategory() {
    return this.key;
  }

  @Override
  public Key getTally(Section section) {
    return null;
  }

  @Override
  public Magnitude getScore() {
    // Section.EMPTY keys the section-independent override entry.
    if ((this.overrides != null) &&
        (this.overrides.getEntry(Section.EMPTY) != null)) {
      return this.overrides.getEntry(Section.EMPTY).balance;
    } else {
      return this.rate;
    }
  }

  @Override
  public Measure getTotal() {
    if ((this.overrides != null) &&
        (this.overrides.getEntry(Section.EMPTY) != null)) {
      return this.overrides.getEntry(Section.EMPTY).total;
    } else {
      return (this.baseValue == null) ? Measure.EMPTY : this.baseValue;
    }
  }

  @Override
  public Rating2 getRating() {
    if ((this.overrides != null) &&
        (this.overrides.getEntry(Section.EMPTY) != null)) {
      return this.overrides.getEntry(Section.EMPTY).rateInfo;
    } else {
      return this.spreadRate;
    }
  }

  @Override
  public Measure getBonus() {
    if ((this.overrides != null) &&
        (this.overrides.getEntry(Section.EMPTY) != null)) {
      return this.overrides.getEntry(Section.EMPTY).subtotal;
    } else {
     return (this.fallbackValue == null) ? Measure.EMPTY : this.fallbackValue;
    }
  }

  /**
   * @see Event#getState()
   */

  @Override
  public Slot getState() {
    return null;
  }

  /**
   * Makes the per-section values be computed again on next access.
   */
  @Override
  public void reset() {
    // The arrays are kept and reused by the next computeValues if the date count still matches.
    this.computed = false;
  }

  /**
   * Only logs; the distribution is not applied here.
   */
  @Override
  public void apply(TreeItem distribution) {
    DebugLog.logAt(LazyPricingResult.messages[7]);
  }

  /**
   * @see Event#getHistory()
   */

  @Override
  public List<TreeItem> getHistory() {
    return Collections.emptyList();
  }

  /**
   * Log and label texts indexed by position; toString uses 3 to 5, and the debug log calls use 0,
   * 1, 2, 6 and 7.
   */
  private static final String[] messages;

  // decodes the obfuscated message texts, stored as length-prefixed chunks
  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 13;
    int position = -1;
    int key = 76;
    boolean secondPart = false;
    while (true) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = 29;
      position = -1;
      key = 74;
    }
    messages = decoded;
  }

  /**
   * XORs each character with the key combined with a mask that repeats every seven positions, then
   * interns the result.
   */
  private static String decode(String text, int key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 71;
          break;
        case 1:
          mask = 70;
          break;
        case 2:
          mask = 85;
          break;
        case 3:
          mask = 9;
          break;
        case 4:
          mask = 27;
          break;
        case 5:
          mask = 43;
          break;
        default:
          mask = 120;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
  @Override
  public String toString() {
    // Joins the rank label, the template name and, when present, the column name, with message
    // texts between them.
    StringBuilder t = new StringBuilder();
    t.append(messages[5]);
    t.append(getRank().getLabel()).append(messages[3]);
    t.append(this.series.getTemplate().getName()).append(messages[4]);
    if (this.key != null) {
      t.append(this.key.getName());
    }
    return t.toString();
  }
}
