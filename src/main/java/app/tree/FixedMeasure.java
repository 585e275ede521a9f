/*
 * Measure with no unit holding one fixed number, returned as both raw and display value and shown
 * as a percentage; unit code and precision are 0 and it writes no XML.
 */
package app.tree;

public class FixedMeasure extends Measure {
   private final double value2;

   public FixedMeasure(double value) {
      super((Metric2)null);
      this.value2 = value;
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
      return this.value2;
   }

   @Override
   public double getValue() {
      return this.value2;
   }

   @Override
   public String toString() {
      return NumberText.formatPercent(this.value2);
   }

   @Override
   public void writeXml(DocumentWriter3 exporter) {
   }
}
