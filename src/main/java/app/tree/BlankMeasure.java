/*
 * Measure with no unit whose accessors return zero, whose text is a single space and which writes
 * no XML; Measure.EMPTY is one instance.
 */
package app.tree;

class BlankMeasure extends Measure {
   public BlankMeasure() {
      super((Metric2)null);
   }

   @Override
   public int getUnitCode() {
      return 0;
   }

   @Override
   public int getPrecision() {
      return 0;
   }

   @Override
   public double getRawValue() {
      return 0.0D;
   }

   @Override
   public double getValue() {
      return 0.0D;
   }

   @Override
   public String toString() {
      return " ";
   }

   @Override
   public void writeXml(DocumentWriter3 exporter) {
   }
}
