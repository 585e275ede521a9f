/*
 * Maps the ordinals of Category4's LOG, PHYS and TEMPEST to 1, 2 and 3, leaving others 0; a
 * constant missing at run time is skipped.
 */
package app.tree;

class CategoryOrdinalMap {
   static final int[] ordinals = new int[Category4.values().length];

   static {
      try {
         ordinals[Category4.LOG.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinals[Category4.PHYS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinals[Category4.TEMPEST.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

   }
}
