/*
 * Holds the four per-section figures of a ScenarioView: rate, value, spread and fallback value,
 * all replaceable through set. Only code holding a ConstructorTag2 reaches the package-visible
 * constructor. The static accessors read a given entry and throw NullPointerException on a null
 * one, which ScenarioView catches.
 */
package app.tree;

class ScenarioEntry {

  final ScenarioView owner;

  private ScenarioEntry(ScenarioView owner,
      Magnitude rate, Measure value, ColorScale spread, Measure fallbackValue) {
    this.owner = owner;
    set(rate, value, spread, fallbackValue);
  }

  private Magnitude rate;

  private Measure value;

  private ColorScale spread;

  private Measure fallbackValue;

  public void set(Magnitude rate, Measure value, ColorScale spread, Measure fallbackValue) {
    this.rate = rate;
    this.value = value;
    this.spread = spread;
    this.fallbackValue = fallbackValue;
  }

  ScenarioEntry(ScenarioView owner,
      Magnitude rate, Measure value, ColorScale spread, Measure fallbackValue, ConstructorTag2 tag) {
    this(owner, rate, value, spread, fallbackValue);
  }

  static Magnitude getRate(final ScenarioEntry p) {
    return p.rate;
  }

  static Measure getValue(final ScenarioEntry p) {
    return p.value;
  }

  static ColorScale getSpread(final ScenarioEntry p) {
    return p.spread;
  }

  static Measure getFallbackValue(final ScenarioEntry p) {
    return p.fallbackValue;
  }
}
