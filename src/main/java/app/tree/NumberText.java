package app.tree;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Static class used to manage number/text conversions.
 */
public class NumberText
{
   private static final NumberFormat numberFormat;
   private static final StringBuilder builder;
   private static DecimalFormat wholeFormat;
   private static DecimalFormat oneDecimalFormat;
   private static DecimalFormat twoDecimalFormat;
   private static DecimalFormat threeDecimalFormat;
   private static DecimalFormat fourDecimalFormat;
   private static NumberFormat fractionFormat;
   private static NumberFormat percentFormat;
   private static final String[] strings;

   static {
      String[] texts = new String[11];
      int count = unpack("", '\u0002', 75, texts, 0);
      unpack("", '\u0005', 12, texts, count);
      strings = texts;
      numberFormat = NumberFormat.getInstance(Translations.getLocale());
      try {
         ((DecimalFormat) numberFormat).applyPattern(strings[5]);
      }
      catch (Exception exception) {
         Log.wrapException(exception);
      }
      builder = new StringBuilder();
   }

   /**
    * Unpacks masked texts from data into target. Each text after the first
    * is preceded by a character holding its length.
    *
    * @param data        packed texts
    * @param firstLength length of the first text
    * @param key         mask key
    * @param target      array receiving the texts
    * @param offset      first index to fill in target
    * @return next free index in target
    */
   private static int unpack(String data, int firstLength, int key,
         String[] target, int offset) {
      final int[] mask = { 52, 58, 109, 120, 92, 61, 111 };
      int length = firstLength;
      int pos = 0;
      while (true) {
         char[] chars = data.substring(pos, pos + length).toCharArray();
         for (int idx = 0; idx < chars.length; idx++)
            chars[idx] = (char) (chars[idx] ^ key ^ mask[idx % 7]);
         target[offset++] = new String(chars).intern();
         pos += length;
         if (pos >= data.length())
            return offset;
         length = data.charAt(pos++);
      }
   }

   private static void initFormatters() {
      Locale locale = Translations.getLocale();
      fractionFormat = NumberFormat.getInstance(locale);
      fractionFormat.setMaximumFractionDigits(6);
      percentFormat = NumberFormat.getPercentInstance(locale);
      percentFormat.setMaximumFractionDigits(0);
   }

   /**
    * Format number into a string.
    *
    * @param value      number
    * @param useSuffixs use suffixes ('K' etc)
    * @return string
    */

   public static String formatNumber(double value,
         boolean useSuffixs) {
      if (value == 0)
         return "";
      if (useSuffixs)
         return formatShort(value);
      if (fractionFormat == null)
         initFormatters();
      return fractionFormat.format(value);
   }

   /**
    * Format number into a string, using suffixes (K, M, etc).
    *
    * @param value number
    * @return string
    */

   public static String formatShort(double value) {
      if (value == 0)
         return "";
      if (value > 1.0e15) {
         int exp = 3 * (int) (Math.log10(value) / 3);
         value = value / Math.pow(10, exp);
         return String.format(strings[4], formatScaled(value, ""), exp);
      }
      if (value > 0.95e12)
         return formatScaled(value / 1.0e12, "");
      if (value > 0.90e9)
         return formatScaled(value / 1.0e9, "");
      if (value > 950000)
         return formatScaled(value / 1.0e6, "");
      if (value > 950)
         return formatScaled(value / 1.0e3, "");
      return formatScaled(value, "");
   }

   /**
    * Formats value into a string, with the an appropriate number of
    * characters after the decimal point. Appends suffix.
    *
    * @param value             number
    * @param suffix internal suffix (K, etc)
    * @return formated string
    */
   private static String formatScaled(double value, String suffix) {
      if (value == 0)
         return "";
      if (wholeFormat == null) {
         wholeFormat = new DecimalFormat(strings[1]);
         oneDecimalFormat = new DecimalFormat(strings[6]);
         twoDecimalFormat = new DecimalFormat(strings[8]);
         threeDecimalFormat = new DecimalFormat(strings[3]);
         fourDecimalFormat = new DecimalFormat(strings[2]);
      }
      if (value > 20) {
         return wholeFormat.format(value) + suffix;
      }
      if (value > 10) {
         if (suffix.length() == 0)
            return oneDecimalFormat.format(value) + suffix;
         return wholeFormat.format(value) + suffix;
      }
      if (value > 2)
         return oneDecimalFormat.format(value) + suffix;
      if (value > 1) {
         if (suffix.length() == 0)
            return twoDecimalFormat.format(value) + suffix;
         return oneDecimalFormat.format(value) + suffix;
      }
      if (value > 0.2)
         return twoDecimalFormat.format(value) + suffix;
      if (value > 0.02)
         return threeDecimalFormat.format(value) + suffix;
      if (value > 0.001)
         return fourDecimalFormat.format(value) + suffix;
      return strings[7];
   }

   /**
    * Format percentage value.
    *
    * @param value value
    * @return formatted value
    */

   public static String formatPercent(double value) {
      if (value == 0.0d)
         return strings[0];
      if (percentFormat == null)
         initFormatters();
      return percentFormat.format(value);
   }

   /**
    * Parse string into number.
    *
    * @param text text
    * @return number
    * @throws ParseException on parsing exception
    */

   public static int parseInt(String text)
         throws ParseException {
      int i = MessageDialogs.getDisplayMode();
      if (text.equals(""))
         return 0;
      if (fractionFormat == null)
         initFormatters();
      int factor = 1;
      int length = text.length();
      if (text.charAt(length - 1) == 'K') {
         factor = 1000;
         text = text.substring(0, length - 1);
      }
      // after a 'K' suffix the 'M' test is only made in display mode 0
      if ((factor == 1 || i == 0) && text.charAt(text.length() - 1) == 'M') {
         factor = 1000 * 1000;
         text = text.substring(0, text.length() - 1);
      }
      Number number = fractionFormat.parse(text.trim());
      return number.intValue() * factor;
   }

   /**
    * Parse string into number.
    *
    * @param text text
    * @return number
    * @throws ParseException on parsing exception
    */

   public static double parseDouble(String text)
         throws ParseException {
      int i = MessageDialogs.getDisplayMode();
      if (text.equals(""))
         return 0;
      if (fractionFormat == null)
         initFormatters();
      int factor = 1;
      int length = text.length();
      if (text.charAt(length - 1) == 'K') {
         factor = 1000;
         text = text.substring(0, length - 1);
      }
      // after a 'K' suffix the 'M' test is only made in display mode 0
      if ((factor == 1 || i == 0) && text.charAt(text.length() - 1) == 'M') {
         factor = 1000 * 1000;
         text = text.substring(0, text.length() - 1);
      }
      Number number = fractionFormat.parse(text.trim());
      return number.doubleValue() * factor;
   }

   /**
    * Parse string into number.
    *
    * @param text text
    * @return number
    * @throws ParseException on parsing exception
    */

   public static float parseFloat(String text)
         throws ParseException {
      int i = MessageDialogs.getDisplayMode();
      if (text.equals(""))
         return 0;
      if (fractionFormat == null)
         initFormatters();
      int factor = 1;
      int length = text.length();
      if (text.charAt(length - 1) == 'K') {
         factor = 1000;
         text = text.substring(0, length - 1);
      }
      // after a 'K' suffix the 'M' test is only made in display mode 0
      if ((factor == 1 || i == 0) && text.charAt(text.length() - 1) == 'M') {
         factor = 1000 * 1000;
         text = text.substring(0, text.length() - 1);
      }
      Number number = fractionFormat.parse(text.trim());
      return number.floatValue() * factor;
   }

   /**
    * Parse string into percentage value.
    *
    * @param text text
    * @return number
    * @throws ParseException on parsing exception
    */

   public static double parsePercent(String text)
         throws ParseException {
      if (text.equals(""))
         return 0;
      if (text.equals(strings[10]))
         return 0.0d;
      if (fractionFormat == null)
         initFormatters();
      String local = text.trim();
      if (local.endsWith("")) {
         local = local.substring(0, local.length() - 1);
      }
      double value = fractionFormat.parse(local).doubleValue() / 100;
      if (value < 0.0d)
         throw new IllegalArgumentException(text + strings[9]);
      return value;
   }

   /**
    * Sets case of string in 'easy title caps style'.
    *
    * @param str input string
    * @param capitalize capitalize style
    * @return capitalized string
    */

   public static String capitalize(String str, TextStyle2 capitalize) {
      if (str == null || str.length() == 0)
         return str;
      if (capitalize == null)
         return str;
      switch (capitalize) {
      case Lower:
         return str.toLowerCase();
      case Sentence: {
         char[] buffer = str.toCharArray();
         buffer[0] = Character.toUpperCase(buffer[0]);
         for (int i = 1; i < buffer.length; i++) {
            buffer[i] = Character.toLowerCase(buffer[i]);
         }
         return new String(buffer);
      }
      case Title: {
         char[] buffer = str.toCharArray();
         // The first character of a word should be capitalized
         boolean uppercase = true;
         for (int idx = 0; idx < buffer.length; idx++) {
            if (uppercase)
               buffer[idx] = Character.toUpperCase(buffer[idx]);
            else
               buffer[idx] = Character.toLowerCase(buffer[idx]);
            uppercase = !Character.isLetterOrDigit(buffer[idx]);
         }
         return new String(buffer);
      }
      case Upper:
         return str.toUpperCase();
      default:
         return str;
      }
   }
}
