/*
 * Holds a static table of translated interface texts, chosen by a language code and a locale.
 * Loading the class decodes the texts array, reads the starting language from a system property
 * and calls applyLocale. applyLocale settles on a Locale, makes it the default for the JVM and for
 * JOptionPane, and fills strings through one of the load methods. translate then reads strings,
 * and setLocale can switch language later by running applyLocale again on the same shared fields.
 */
package app.tree;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Every member is static, so all callers share one language, one locale and one strings table.
 */
public class Translations {

  /**Current language code, read from a system property when the class is loaded.*/
  private static String language;

  /**
   * Null only for the moment between setLocale clearing it and applyLocale choosing one;
   * applyLocale always leaves it non-null.
   */
  private static Locale locale;

  /**Translated texts, keyed by the text they replace.*/
  private final static java.util.Properties strings = new java.util.Properties();

  /**Encoded table of property keys, locale codes and translations, decoded once.*/
  private final static String[] texts;

  static {
    // One slot per decoded chunk, and count grows by one per chunk, so both parts together may
    // hold at most 276 chunks. Every index into texts below depends on the order the chunks come
    // out here.
    String[] decoded = new String[276];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // The first chunk of the first part is 26 characters long; each later length is read from the
    // data.
    int chunkLength = '\u001a';
    // Starts at -1 because each pass increments position first, which also steps over the length
    // character that follows the previous chunk.
    int position = -1;
    // XOR key for the first part; the second part switches to 40.
    int key = 58;
    boolean secondPart = false;
    while (true) {
      position++;
      // The chunk must lie wholly inside data, or substring throws and class loading fails.
      char[] chars = data.substring (position, position + chunkLength).toCharArray();
      // Each character is masked with the part's key and a seven-step pattern
      int i = 0;
      // The body runs before the test, so every chunk must be at least one character long.
      do {
        int mask;
        // Picks one of seven masks in turn, so the pattern repeats every seven characters of a
        // chunk.
        switch (i % 7) {
          case 0: mask = 116; break;
          case 1: mask = 33; break;
          case 2: mask = 49; break;
          case 3: mask = 36; break;
          case 4: mask = 49; break;
          case 5: mask = 26; break;
          default: mask = 20; break;
        }
        // Each character is XORed with key ^ mask. In the first part the character at index 0 uses
        // 58 ^ 116 = 78; in the second part the same index uses 40 ^ 116 = 92. XOR undoes itself,
        // so this one step both encodes and decodes.
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      // Interning makes equal decoded texts share one String instance.
      decoded[count++] = new String (chars).intern();
      // The character after each chunk gives the length of the next one
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt (position);
      } else if (!secondPart) {
        data = "";
        dataLength = data.length();
        chunkLength = '#';
        position = -1;
        key = 40;
        secondPart = true;
      } else break;
    }
    // The final field is assigned once, after all chunks are decoded.
    texts = decoded;
    // Uses the system property's value when it is set, otherwise the given default.
    language = System.getProperty (texts[106], texts[115]);
    // Runs with locale still null, so the locale comes from language alone.
    applyLocale();
  }

  /**
   * Returns the stored translation when strings has one, and otherwise the text itself, so
   * untranslated texts pass through unchanged.
   */
  public static String translate (String string) {
    return strings.getProperty (string) != null ? strings.getProperty (string) : string;
  }

  /**
   * Clears locale first so that a null or empty countryLocale lets applyLocale choose one from the
   * language.
   */
  public static void setLocale (String language_, String countryLocale) {
    locale = null;
    language = language_;
    if (countryLocale != null && countryLocale.length() > 0) try {
      // Splits at the first underscore: "ab_CD" gives i = 2, so the locale is language "ab" and
      // country "CD".
      int i = countryLocale.indexOf ('_');
      // With no underscore, indexOf returns -1 and substring(0, -1) throws, which sends control to
      // the catch block.
      locale = new Locale (countryLocale.substring (0, i), countryLocale.substring (i + 1));
    } catch (Exception e) {
      // Uses the whole text as both language and country: "ab" gives Locale("ab", "ab").
      locale = new Locale (countryLocale, countryLocale);
    }
    applyLocale();
  }

  private static void applyLocale () {
    // Fills in language when setLocale was passed null: from the locale when one was given, or
    // else from a system property with a default.
    if (language == null) {
      if (locale != null) language = locale.getLanguage();
      else language = System.getProperty (texts[50], texts[68]);
    }
    // Matches the language case-insensitively against the known codes; any code not listed falls
    // through to Locale.US.
    if (locale == null) {
      if (language.equalsIgnoreCase (texts[178])) locale = new Locale (texts[192], texts[137]);
      else if (language.equalsIgnoreCase (texts[146])) locale = Locale.GERMAN;
      else if (language.equalsIgnoreCase (texts[68])) locale = Locale.UK;
      else if (language.equalsIgnoreCase (texts[133])) locale = new Locale (texts[179], texts[44]);
      else if (language.equalsIgnoreCase (texts[92])) locale = Locale.FRENCH;
      else if (language.equalsIgnoreCase (texts[153])) locale = new Locale (texts[82], texts[155]);
      else if (language.equalsIgnoreCase (texts[83])) locale = new Locale (texts[23], texts[31]);
      else if (language.equalsIgnoreCase (texts[201])) locale = Locale.ITALIAN;
      else if (language.equalsIgnoreCase (texts[76])) locale = new Locale (texts[64], texts[233]);
      else if (language.equalsIgnoreCase (texts[80])) locale = new Locale (texts[80], texts[246]);
      else if (language.equalsIgnoreCase (texts[125])) locale = new Locale (texts[245], texts[225]);
      else locale = Locale.US;
    }
    // Changes the default locale for the whole JVM, so number and date formatting elsewhere
    // follows it too.
    Locale.setDefault (locale);
    JOptionPane.setDefaultLocale (locale);

    // Chooses the loader by the locale's language rather than by the language field, so a locale
    // passed to setLocale decides which texts are loaded. Loaders only put entries and never clear
    // strings, so a key that the new loader does not set keeps the value from the previous loader.
    if (locale.getLanguage().equalsIgnoreCase (texts[63])) loadFirstLanguageStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[68])) loadDefaultStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[179])) loadThirdLanguageStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[193])) loadFourthLanguageStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[266])) loadFifthLanguageStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[23])) loadSixthLanguageStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[272])) loadSeventhLanguageStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[64])) loadEighthLanguageStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[80])) loadCountryStrings();
    else if (locale.getLanguage().equalsIgnoreCase (texts[245])) loadTenthLanguageStrings();
    else loadDefaultStrings();
  }

  /**
   * Sets the same twenty keys that most of the other loaders set.
   */
  private static void loadFirstLanguageStrings() {
    strings.put (texts[141], texts[212]);
    strings.put (texts[48], texts[3]);
    strings.put (texts[11], texts[138]);
    strings.put (texts[236], texts[117]);
    strings.put (texts[254], texts[55]);
    strings.put (texts[136], texts[220]);
    strings.put (texts[126], texts[181]);
    strings.put (texts[43], texts[213]);
    strings.put (texts[145], texts[255]);
    strings.put (texts[127], texts[120]);
    strings.put (texts[17], texts[123]);
    strings.put (texts[49], texts[128]);
    strings.put (texts[2], texts[35]);
    strings.put (texts[86], texts[142]);
    strings.put (texts[32], texts[219]);
    strings.put (texts[165], texts[160]);
    strings.put (texts[116], texts[72]);
    strings.put (texts[199], texts[161]);
    strings.put (texts[211], texts[140]);
    strings.put (texts[247], texts[15]);
  }

  /**
   * Also used for any language that none of the other checks matches.
   */
  private static void loadDefaultStrings() {
    strings.put (texts[141], texts[273]);
    // Maps this key to itself, so translate returns it unchanged and any earlier translation of
    // that key is replaced.
    strings.put (texts[48], texts[48]);
    strings.put (texts[11], texts[172]);
    strings.put (texts[236], texts[29]);
    // Only this loader and loadEighthLanguageStrings set this key.
    strings.put (texts[253], texts[249]);
    strings.put (texts[254], texts[98]);
    strings.put (texts[136], texts[46]);
    strings.put (texts[126], texts[159]);
    strings.put (texts[43], texts[102]);
    strings.put (texts[145], texts[108]);
    strings.put (texts[127], texts[120]);
    strings.put (texts[17], texts[7]);
    strings.put (texts[49], texts[128]);
    strings.put (texts[2], texts[263]);
    strings.put (texts[86], texts[198]);
    strings.put (texts[32], texts[169]);
    strings.put (texts[165], texts[160]);
    strings.put (texts[116], texts[72]);
    strings.put (texts[199], texts[161]);
    strings.put (texts[211], texts[140]);
    strings.put (texts[247], texts[239]);
    // These four self-mapped keys, also set by loadSeventhLanguageStrings and loadCountryStrings,
    // undo translations left by an earlier loader.
    strings.put (texts[112], texts[112]);
    strings.put (texts[70], texts[70]);
    strings.put (texts[16], texts[16]);
    strings.put (texts[191], texts[158]);
  }

  private static void loadThirdLanguageStrings() {
    strings.put (texts[141], texts[174]);
    strings.put (texts[48], texts[51]);
    strings.put (texts[11], texts[21]);
    strings.put (texts[236], texts[215]);
    // This key is set by no other loader.
    strings.put (texts[134], texts[53]);
    strings.put (texts[254], texts[135]);
    strings.put (texts[136], texts[214]);
    strings.put (texts[126], texts[78]);
    strings.put (texts[43], texts[237]);
    strings.put (texts[145], texts[210]);
    strings.put (texts[127], texts[187]);
    strings.put (texts[17], texts[95]);
    strings.put (texts[49], texts[258]);
    strings.put (texts[2], texts[182]);
    strings.put (texts[86], texts[230]);
    strings.put (texts[32], texts[113]);
    strings.put (texts[165], texts[251]);
    strings.put (texts[116], texts[270]);
    strings.put (texts[199], texts[45]);
    strings.put (texts[211], texts[197]);
    strings.put (texts[247], texts[19]);
    // Four extra entries that only this loader puts.
    strings.put (texts[104], texts[243]);
    strings.put (texts[111], texts[70]);
    strings.put (texts[177], texts[52]);
    strings.put (texts[18], texts[90]);
  }

  /**
   * Same twenty keys as loadFirstLanguageStrings, put in a slightly different order, which has no
   * effect on the result.
   */
  private static void loadFourthLanguageStrings() {
    strings.put (texts[141], texts[105]);
    strings.put (texts[48], texts[48]);
    strings.put (texts[11], texts[171]);
    strings.put (texts[236], texts[148]);
    strings.put (texts[254], texts[252]);
    strings.put (texts[136], texts[234]);
    strings.put (texts[126], texts[131]);
    strings.put (texts[43], texts[73]);
    strings.put (texts[145], texts[114]);
    strings.put (texts[127], texts[120]);
    strings.put (texts[17], texts[175]);
    strings.put (texts[49], texts[128]);
    strings.put (texts[2], texts[250]);
    strings.put (texts[86], texts[268]);
    strings.put (texts[165], texts[160]);
    strings.put (texts[32], texts[204]);
    strings.put (texts[116], texts[72]);
    strings.put (texts[199], texts[161]);
    strings.put (texts[211], texts[140]);
    strings.put (texts[247], texts[59]);
  }

  /**
   * Uses a separate set of twenty keys that no other loader shares, so entries under the common
   * keys from an earlier loader stay in place.
   */
  private static void loadFifthLanguageStrings() {
    strings.put (texts[65], texts[84]);
    strings.put (texts[24], texts[99]);
    strings.put (texts[9], texts[241]);
    strings.put (texts[205], texts[6]);
    strings.put (texts[188], texts[132]);
    strings.put (texts[264], texts[262]);
    strings.put (texts[269], texts[227]);
    strings.put (texts[206], texts[88]);
    strings.put (texts[149], texts[20]);
    strings.put (texts[14], texts[167]);
    strings.put (texts[190], texts[256]);
    strings.put (texts[54], texts[232]);
    strings.put (texts[89], texts[217]);
    strings.put (texts[185], texts[47]);
    strings.put (texts[180], texts[157]);
    strings.put (texts[202], texts[109]);
    strings.put (texts[163], texts[275]);
    strings.put (texts[173], texts[22]);
    strings.put (texts[28], texts[27]);
    strings.put (texts[75], texts[240]);
  }

  /**
   * Same key set as loadFourthLanguageStrings, with a different translation for most keys.
   */
  private static void loadSixthLanguageStrings() {
    strings.put (texts[141], texts[12]);
    strings.put (texts[48], texts[162]);
    strings.put (texts[11], texts[118]);
    strings.put (texts[236], texts[4]);
    strings.put (texts[254], texts[143]);
    strings.put (texts[136], texts[74]);
    strings.put (texts[126], texts[119]);
    strings.put (texts[43], texts[103]);
    strings.put (texts[145], texts[30]);
    strings.put (texts[127], texts[120]);
    strings.put (texts[17], texts[223]);
    strings.put (texts[49], texts[128]);
    strings.put (texts[2], texts[164]);
    strings.put (texts[86], texts[235]);
    strings.put (texts[165], texts[160]);
    strings.put (texts[32], texts[39]);
    strings.put (texts[116], texts[72]);
    strings.put (texts[199], texts[161]);
    strings.put (texts[211], texts[140]);
    strings.put (texts[247], texts[59]);
  }

  /**
   * Besides the twenty common keys, puts translations for the four keys that loadDefaultStrings
   * maps to themselves.
   */
  private static void loadSeventhLanguageStrings() {
    strings.put (texts[141], texts[207]);
    strings.put (texts[48], texts[42]);
    strings.put (texts[11], texts[62]);
    strings.put (texts[236], texts[61]);
    strings.put (texts[254], texts[242]);
    strings.put (texts[136], texts[25]);
    strings.put (texts[126], texts[231]);
    strings.put (texts[43], texts[13]);
    strings.put (texts[145], texts[200]);
    strings.put (texts[127], texts[176]);
    strings.put (texts[17], texts[147]);
    strings.put (texts[49], texts[67]);
    strings.put (texts[2], texts[244]);
    // Maps this key to itself, like the default loader's self-mapped entries.
    strings.put (texts[86], texts[86]);
    strings.put (texts[32], texts[226]);
    strings.put (texts[165], texts[56]);
    strings.put (texts[116], texts[41]);
    strings.put (texts[199], texts[261]);
    strings.put (texts[211], texts[208]);
    strings.put (texts[247], texts[1]);
    strings.put (texts[112], texts[196]);
    strings.put (texts[70], texts[58]);
    strings.put (texts[16], texts[94]);
    strings.put (texts[191], texts[37]);
  }

  /**
   * Shares the optional key texts[253] with loadDefaultStrings.
   */
  private static void loadEighthLanguageStrings() {
    strings.put (texts[141], texts[257]);
    strings.put (texts[48], texts[69]);
    strings.put (texts[11], texts[71]);
    strings.put (texts[236], texts[168]);
    strings.put (texts[253], texts[91]);
    strings.put (texts[254], texts[96]);
    strings.put (texts[136], texts[60]);
    strings.put (texts[126], texts[57]);
    strings.put (texts[43], texts[40]);
    strings.put (texts[145], texts[34]);
    strings.put (texts[127], texts[120]);
    strings.put (texts[17], texts[77]);
    strings.put (texts[49], texts[128]);
    strings.put (texts[2], texts[130]);
    strings.put (texts[86], texts[152]);
    strings.put (texts[165], texts[160]);
    strings.put (texts[32], texts[259]);
    strings.put (texts[116], texts[72]);
    strings.put (texts[199], texts[161]);
    strings.put (texts[211], texts[140]);
    strings.put (texts[247], texts[59]);
  }

  /**Texts of this language depend on the locale's country.*/
  private static void loadCountryStrings () {
    // Compares the locale's country case-insensitively; locales without that country take the else
    // branch. setLocale with one code and no underscore gives a country equal to that code.
    if (locale.getCountry().equalsIgnoreCase (texts[156])) {
      strings.put (texts[141], texts[93]);
      strings.put (texts[48], texts[271]);
      strings.put (texts[11], texts[81]);
      strings.put (texts[236], texts[38]);
      strings.put (texts[254], texts[183]);
      strings.put (texts[136], texts[101]);
      strings.put (texts[126], texts[8]);
      strings.put (texts[43], texts[33]);
      strings.put (texts[145], texts[36]);
      strings.put (texts[127], texts[120]);
      strings.put (texts[17], texts[154]);
      strings.put (texts[49], texts[128]);
      strings.put (texts[2], texts[186]);
      strings.put (texts[86], texts[222]);
      strings.put (texts[165], texts[221]);
      strings.put (texts[32], texts[85]);
      strings.put (texts[116], texts[97]);
      strings.put (texts[199], texts[26]);
      strings.put (texts[211], texts[79]);
      strings.put (texts[247], texts[139]);
    } else {
      strings.put (texts[141], texts[5]);
      strings.put (texts[48], texts[121]);
      strings.put (texts[11], texts[248]);
      strings.put (texts[236], texts[229]);
      strings.put (texts[254], texts[124]);
      strings.put (texts[136], texts[203]);
      strings.put (texts[126], texts[166]);
      strings.put (texts[43], texts[194]);
      strings.put (texts[145], texts[228]);
      strings.put (texts[127], texts[120]);
      strings.put (texts[17], texts[150]);
      strings.put (texts[49], texts[128]);
      strings.put (texts[2], texts[129]);
      strings.put (texts[86], texts[222]);
      strings.put (texts[165], texts[100]);
      strings.put (texts[32], texts[87]);
      strings.put (texts[116], texts[265]);
      strings.put (texts[199], texts[260]);
      strings.put (texts[211], texts[195]);
      strings.put (texts[247], texts[209]);
    }
    // The four extra keys are put whichever country branch ran.
    strings.put (texts[112], texts[216]);
    strings.put (texts[70], texts[151]);
    strings.put (texts[16], texts[10]);
    strings.put (texts[191], texts[110]);
  }

  /**
   * Same twenty keys as loadFirstLanguageStrings, with its own translations for most of them.
   */
  private static void loadTenthLanguageStrings() {
    strings.put (texts[141], texts[224]);
    strings.put (texts[48], texts[107]);
    strings.put (texts[11], texts[238]);
    strings.put (texts[236], texts[66]);
    strings.put (texts[254], texts[218]);
    strings.put (texts[136], texts[0]);
    strings.put (texts[126], texts[170]);
    strings.put (texts[43], texts[144]);
    strings.put (texts[145], texts[189]);
    strings.put (texts[127], texts[120]);
    strings.put (texts[17], texts[122]);
    strings.put (texts[49], texts[128]);
    strings.put (texts[2], texts[274]);
    strings.put (texts[86], texts[267]);
    strings.put (texts[165], texts[160]);
    strings.put (texts[32], texts[184]);
    strings.put (texts[116], texts[72]);
    strings.put (texts[199], texts[161]);
    strings.put (texts[211], texts[140]);
    strings.put (texts[247], texts[59]);
  }

  /**
   * Returns the code set by setLocale or read at load time; after applyLocale it is non-null.
   */
  public static String getLanguage () {return language;}

  /**
   * Returns the locale that applyLocale chose, which is non-null once the class has loaded.
   */
  public static Locale getLocale () {return locale;}

  /**
   * Looks up the decimal text of the number, so 5 is looked up as "5" and returned unchanged when
   * there is no entry.
   */
  public static String translate (int i) {return translate (String.valueOf (i));}

}
