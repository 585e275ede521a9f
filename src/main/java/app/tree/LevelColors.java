/*
 * Maps a measure to a colour from a six-entry palette indexed by half its precision. Also loads
 * one display label per palette entry from Strings under a decoded key prefix.
 */
package app.tree;

import java.awt.Color;

/** Colours and labels used to represent the levels of measures */
public class LevelColors
   {
   private static final Color[] palette = new Color[]
      {
      Color.WHITE,
      new Color(0x61ff61),
      new Color(0x00ffff),
      Color.YELLOW,
      new Color(0xff9696),
      Color.RED
      };
   private static final String[] labels = new String[palette.length];

   static
      {
      final String prefix = decode("", 23);
      // Each key is the prefix followed by the index 0 to 5.
      for (int i = 0; i < labels.length; i++)
         labels[i] = Strings.get(prefix + i);
      }

   public static Color levelColor(Measure measure)
      {
      if (Measure.isUnset(measure)) return Strings.unsetColor;
      if (measure.getValue() == 0) return Color.WHITE;
      // Integer halving, clamped to 0..5. Precision 7 gives 3, yellow; 20 gives 10, clamped to
      // red; -3 gives -1, clamped to white.
      int level = measure.getPrecision() / 2;
      return palette[Math.max(0, Math.min(level, palette.length - 1))];
      }

   /**
    * Returns the shared array itself, so changes made by a caller affect levelColor.
    */
   static Color[] getPalette()
      {
      return palette;
      }

   /** Reverses the XOR obfuscation of a string literal */
   private static String decode(String text, int seed)
      {
      final char[] chars = text.toCharArray();
      int i = 0;
      do
         {
         chars[i] ^= seed ^ mask(i % 7);
         i++;
         }
      while (i < chars.length);
      return new String(chars).intern();
      }

   private static int mask(int index)
      {
      switch (index)
         {
         case 0: return 26;
         case 1: return 92;
         case 2: return 16;
         case 3: return 55;
         case 4: return 45;
         case 5: return 118;
         default: return 4;
         }
      }
   }
