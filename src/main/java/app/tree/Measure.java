/*
 * Pairs a Metric2 unit with a double, where a negative value means the unit's own value is used.
 * Instances come from a DocumentViewer's session by index, or from cachedOf, which shares one
 * Measure per value rounded to three significant digits. max and sum combine measures by precision
 * in mode one and by value otherwise, and writeXml and readXml round-trip the unit kind and any
 * non-negative value. EMPTY, aliased by ZERO, and UNSET are sentinels compared by identity.
 */
package app.tree;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

public class Measure {
   public static final Measure EMPTY;
   public static final Measure UNSET;
   public static final MathContext ROUNDING;
   public static final Measure ZERO;
   /**
    * Static and shared by every DocumentViewer, so an entry keeps the unit of whichever session
    * first created that rounded value.
    */
   private static final Map<BigDecimal, Measure> cache;
   private static final String[] keys;
   private final Metric2 unit;
   /**
    * Negative means getValue and toString defer to the unit.
    */
   private final double value;

   public static Measure fromIndex(DocumentViewer data, int index) {
      return data.getSession().measureAt(index);
   }

   /**
    * new BigDecimal(value) is exact and is then rounded to three significant digits, so 1234.5 and
    * 1226.0 both become 1.23E+3 and share the first Measure created, which keeps that first exact
    * value.
    */
   public static Measure cachedOf(DocumentViewer data, double value) {
      BigDecimal key = new BigDecimal(value);
      key = key.round(ROUNDING);
      Measure result = cache.get(key);
      if (result == null) {
         int index = data.getSession().indexOf(value);
         Metric2 unit = data.getSession().metricAt(index);
         result = new Measure(unit, value);
         cache.put(key, result);
      }

      return result;
   }

   public static Measure of(DocumentViewer data, int index, double value) {
      Metric2 unit = data.getSession().metricAt(index);
      return new Measure(unit, value);
   }

   /**
    * A null unit gives value 0; any other unit gives -1, so the measure defers to the unit.
    */
   public Measure(Metric2 unit) {
      this.unit = unit;
      this.value = unit == null ? 0.0D : -1.0D;
   }

   private Measure(Metric2 unit, double value) {
      this.unit = unit;
      this.value = value;
   }

   /**
    * A null measure counts as 0.
    */
   public static double toDouble(Measure source) {
      return source == null ? 0.0D : source.getValue();
   }

   /**
    * Both this and getPrecision read unit.kind, throwing NullPointerException on a null unit
    * unless a subclass overrides them.
    */
   public int getUnitCode() {
      return this.unit.kind;
   }

   public int getPrecision() {
      return this.unit.kind;
   }

   public double getRawValue() {
      return this.value;
   }

   /** The value as a number, as the report comparators read it. */
   public double asDouble() {
      return getValue();
   }

   /**
    * Example: new Measure(unit) holds -1, so this returns unit.value; a measure holding 2.5
    * returns 2.5.
    */
   public double getValue() {
      return this.value < 0.0D ? this.unit.value : this.value;
   }

   @Override
   public String toString() {
      // Mode-one units show the label for their kind; otherwise a deferring measure shows the
      // unit's text and a stored value is number-formatted.
      return this.unit.type.isModeOne() ? ScaleTable.labelOf(this.getPrecision()) : (this.value < 0.0D ? this.unit.getText() : NumberText.formatShort(this.value));
   }

   public String getDisplayString() {
      return this.unit.type.isModeOne() ? this.toString() : String.valueOf(this.getValue());
   }

   /**
    * The value is written only when non-negative, so a deferring measure stores just its kind and
    * readXml, reading the -1 default, defers to the unit again.
    */
   public void writeXml(DocumentWriter3 exporter) {
      exporter.putInt(keys[1], this.unit.kind);
      if (this.value >= 0.0D) {
         exporter.putDouble(keys[0], this.value);
      }

   }

   /** Reads a measure as writeXml writes it; EMPTY where the node holds no level. */
   public static Measure readXml(DocumentViewer data, Node node) {
      int kind = node == null ? -1 : node.getIntAttr(keys[1], -1);
      // A missing attribute or null node gives kind -1; any kind outside 0 to the session size
      // minus one yields EMPTY.
      if (kind < 0 || kind >= data.getSession().size()) {
         return EMPTY;
      }
      return of(data, kind, node.getDoubleAttr(keys[0], -1.0D));
   }

   /**
    * A null argument yields the other; ties return right.
    */
   public static Measure max(DocumentViewer data, Measure left, Measure right) {
      if (left == null) {
         return right;
      } else if (right == null) {
         return left;
      } else {
         return data.isModeOne() ? (left.getPrecision() > right.getPrecision() ? left : right) : (left.getValue() > right.getValue() ? left : right);
      }
   }

   /**
    * In mode one this is max. Otherwise a null or zero operand yields the other unchanged,
    * possibly null; two nonzero operands give cachedOf their sum, so 2 and 3 give the shared
    * measure for 5.
    */
   public static Measure sum(DocumentViewer data, Measure left, Measure right) {
      return data.isModeOne() ? max(data, left, right) : (left != null && left.getValue() != 0.0D ? (right != null && right.getValue() != 0.0D ? cachedOf(data, left.getValue() + right.getValue()) : left) : right);
   }

   /**
    * ZERO is the same instance as EMPTY, so this is true for it as well.
    */
   public static boolean isEmpty(Measure measure) {
      return measure == null || measure == EMPTY;
   }

   public static boolean isUnset(Measure measure) {
      return measure == UNSET;
   }

   public static boolean isPositive(Measure measure) {
      return measure != null && measure.getValue() > 0.0D;
   }

   static {
      // Unpacks the string table: each chunk is preceded by its length.
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = 2;
      int pos = -1;

      while (true) {
         ++pos;
         decoded[count++] = deobfuscate(packed.substring(pos, pos + chunkLength), 12);
         if ((pos += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      keys = decoded;
   }

   /**
    * XORs each character with the key combined with a mask chosen by its position modulo 7, then
    * interns the text.
    */
   private static String deobfuscate(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 15;
            break;
         case 1:
            mask = 49;
            break;
         case 2:
            mask = 30;
            break;
         case 3:
            mask = 9;
            break;
         case 4:
            mask = 16;
            break;
         case 5:
            mask = 71;
            break;
         default:
            mask = 18;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
         ++index;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   static {
      // Runs after the string table is unpacked; the cache starts empty.
      EMPTY = new BlankMeasure();
      UNSET = new SentinelEntry();
      ROUNDING = new MathContext(3);
      ZERO = EMPTY;
      cache = new HashMap();
   }
}
