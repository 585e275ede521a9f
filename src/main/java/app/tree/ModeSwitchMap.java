/*
 * Table indexed by LayoutKind ordinal, holding 1, 2, 3 for LAYERS, VERT, CIRCLE and 0 for other
 * constants.
 */
package app.tree;

// Maps LayoutKind ordinals to switch case numbers.
class ModeSwitchMap {

  static final int[] layoutKindOrdinals = new int[LayoutKind.values().length];

  static {
    try {
      layoutKindOrdinals[LayoutKind.LAYERS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      layoutKindOrdinals[LayoutKind.VERT.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      layoutKindOrdinals[LayoutKind.CIRCLE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
