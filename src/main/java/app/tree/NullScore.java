/*
 * Provides a Scale that holds no data: every mutator ignores its arguments, every statistic reads
 * 0.0, the total is fixed at 1.0, it never reports itself empty, and its text form is a label
 * fixed when the class loads.
 */
package app.tree;

public class NullScore extends Scale {
   /**
    * Set once in the static initializer and returned unchanged by toString.
    */
   private static final String label;

   static {
      // Decodes the label text.
      char[] foo = "".toCharArray();
      int k = 50;

      // Each character is XORed with k and with a key that cycles through seven values by
      // position, so position 7 reuses the key of position 0.
      for(int pos = 0; pos < foo.length; ++pos) {
         char c;
         switch(pos % 7) {
         case 0:
            c = 57;
            break;
         case 1:
            c = 126;
            break;
         case 2:
            c = 29;
            break;
         case 3:
            c = 38;
            break;
         case 4:
            c = 54;
            break;
         case 5:
            c = 110;
            break;
         default:
            c = '?';
         }

         foo[pos] = (char)(foo[pos] ^ k ^ c);
      }

      // Interned so the label is the pooled copy of its text.
      label = (new String(foo)).intern();
   }

   @Override
   public void applyTo(TreeNode5 node, int scheme_part, double multiplier) {
   }

   @Override
   public int getIndex() {
      return 0;
   }

   @Override
   public void setIndex(int scheme_part) {
   }

   @Override
   public double getLower(int scheme_part) {
      return 0.0;
   }

   @Override
   public double getUpper(int scheme_part) {
      return 0.0;
   }

   @Override
   public void update() {
   }

   @Override
   public boolean isEmpty2() {
      // Reports non-empty even though nothing is ever stored.
      return false;
   }

   @Override
   public double getMin(int scheme_part) {
      return 0.0;
   }

   @Override
   public double getMax(int scheme_part) {
      return 0.0;
   }

   @Override
   public double getMean(int scheme_part) {
      return 0.0;
   }

   @Override
   public double getSum(int scheme_part) {
      return 0.0;
   }

   @Override
   public double getVariance(int scheme_part) {
      return 0.0;
   }

   @Override
   public double getCount(int scheme_part) {
      return 0.0;
   }

   @Override
   public double getTotal() {
      // Unlike every other statistic this is 1.0 rather than 0.0, so dividing by it is defined.
      return 1.0;
   }

   @Override
   public void reset() {
   }

   @Override
   public void copyFrom(Scale score_up) {
   }

   @Override
   public String toString() {
      return label;
   }

   @Override
   public void setEnabled(boolean new_state) {
   }
}
