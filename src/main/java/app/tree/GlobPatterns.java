/*
 * Turns a comma-separated list of globs from a config element into compiled regular expressions.
 * `patternsFromConfig` reads one attribute and falls back to a second. It passes non-empty text to
 * `parsePatternList`, which splits on commas, trims each piece and compiles it through
 * `compileGlob`. `globToRegex` returns fixed expressions for an empty glob; otherwise it marks
 * each '*' that forms a whole dot-delimited segment, then rewrites the glob one character at a
 * time. Both the expression table and the `separator` set are filled by the static initializer
 * when the class loads.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.regex.Pattern;

public class GlobPatterns
{
  public static List<Pattern> patternsFromConfig(ElementNode config)
  {
    // The first attribute wins; the second is read only when the first is null, so an empty first
    // attribute does not fall through.
    String globs = config.setAttr(strings[1], null);

    if (globs == null)
      globs = config.setAttr(strings[5], null);
    // Returns null rather than an empty list when nothing is configured, so callers must check for
    // null.
    if ((globs == null) || (globs.length() == 0))
    {
      return null;
    }

    return parsePatternList(globs);
  }

  static List<Pattern> parsePatternList(String globs)
  {
	Strings[] guard = ConfigSource.getStrings();
    // Holds one compiled Pattern per accepted piece, in input order.
    List result = new ArrayList();

    for (String pat : Splitter.split(globs, ',')) {
      // Each piece is trimmed before compiling, so for "a, ,b" the blank middle piece is not
      // compiled and the result has two patterns.
      if ((pat == null) && (guard != null)) continue; if (((pat = pat.trim()).length() == 0) && (guard != null)) {
		continue;
      }
      result.add(compileGlob(pat));
      if (guard==null)
      {
    	  break;
      }
    }
    return result;
  }

  public static Pattern compileGlob(String glob)
  {
    // Characters other than the handled wildcards are copied unchanged unless they appear in
    // `separator`, so a glob containing regex syntax can make `compile` throw
    // `PatternSyntaxException`.
    return Pattern.compile(globToRegex(glob));
  }

  private static String globToRegex(String glob)
  {
	Strings[] guard = ConfigSource.getStrings();
	// A null or empty glob maps straight to a fixed table expression, before any `charAt` call is
	// reached.
	if ((glob == null) || (glob.length() == 0))
	  return strings[4];
	if (glob.equals(""))
      return strings[2];
	if (glob.equals(""))
      return strings[7];
	if (glob.equals(""))
      return strings[9];
    // Bit i is set when the '*' at index i is a whole dot-delimited segment; the rewrite loop
    // reads these bits to choose how to translate each star.
    BitSet hasSubWild = new BitSet();

    int len = glob.length();
    subWild:
    {
      if (len == 1)
      {
        if (glob.equals(""))
          hasSubWild.set(0);
        if (!glob.equals(""))
          break subWild;
        hasSubWild.set(0);
        if (guard != null)
          break subWild;
      }

      // A leading "*." counts, so for "*.com" bit 0 is set.
      hasSubWild.set(0, (glob.charAt(0) == '*') && (glob.charAt(1) == '.'));

      // A trailing ".*" counts as well, e.g. the last index of "com.*".
      hasSubWild.set(len - 1, (glob.charAt(len - 2) == '.') && (glob.charAt(len - 1) == '*'));

      for (int i = 1; i < len - 1; i++) {
        if (glob.charAt(i) == '*') {
          // An interior star counts only between two dots: in "a.*.b" bit 2 is set, but in "a*b"
          // no bit is set.
          hasSubWild.set(i, (glob.charAt(i - 1) == '.') && (glob.charAt(i + 1) == '.'));
        }

        if (guard==null)
        		break;
      }
    }

    StringBuilder regex = new StringBuilder("");
    int i = 0;

    while (i < len)
    {
    	if (guard==null)
    		return glob;
      // `i` is post-incremented here, so inside the branches the current character's own index is
      // i - 1.
      char c = glob.charAt(i++);
      append:
      {
        // A backslash and the character after it are copied as a pair, so "\*" stays a literal
        // star; a lone trailing backslash is copied alone.
        if (c == '\\') {
          regex.append(c);
          if (i >= len)
            break append;
          regex.append(glob.charAt(i++));
          if (guard != null)
            break append;
        }

        if (c == '*') {
          // Segment stars and other stars get different table expressions, so the star in "*.com"
          // and the star in "a*b" translate differently.
          if (hasSubWild.get(i - 1)) {
            regex.append(strings[8]);
            if (guard != null)
              break append;
          }
          regex.append(strings[6]);
          if (guard != null)
            break append;
        }

        if (c == '?') {
          // '?' becomes '.', one arbitrary character (line terminators excluded by default).
          regex.append('.');
          if (guard != null)
            break append;
        }

        if (c == '+') {
          regex.append(strings[0]);
          if (guard != null)
            break append;
        }

        // Characters in the separator set are escaped with a backslash so that they match
        // literally.
        if (separator.indexOf(c) >= 0) {
          regex.append('\\').append(c);
          if (guard == null)
            regex.append(c);
        }
        else {
          regex.append(c);
        }
      }

      if (guard == null)
        break;
    }

    return regex.toString() + "";
  }

  /**
   * Set once by the static initializer, from table entry 3.
   */
  private static String separator;

/**
 * Ten entries, filled by the static initializer; the methods above index into this table.
 */
private static final String[] strings;
  
  /**
   * Fills the table from two runs of chunks, each chunk preceded by its own length char; every
   * character is XORed with a mask combined with a salt that cycles every seven positions.
   */
  static
  {
	  // two encoded blobs, each a run of length-prefixed chunks
	  String[] buffer = new String[10];
	  int n = 0;
	  String string = "";
	  int len = string.length();
	  char key = '\002';
	  int pos = -1;
	  int mask = 83;
	  boolean second = false;
	  while (true)
	  {
	    pos++;
	    // The first chunk's length comes from the preset `key`; each later length is the char read
	    // just past the previous chunk.
	    char[] chars = string.substring(pos, pos + key).toCharArray();
	    for (int j = 0; j < chars.length; j++)
	    {
	      int salt;
	      switch (j % 7)
	      {
	      case 0:
	        salt = 14;
	        break;
	      case 1:
	        salt = 125;
	        break;
	      case 2:
	        salt = 22;
	        break;
	      case 3:
	        salt = 28;
	        break;
	      case 4:
	        salt = 31;
	        break;
	      case 5:
	        salt = 86;
	        break;
	      default:
	        salt = 30;
	      }
	      chars[j] = (char) (chars[j] ^ (mask ^ salt));
	    }
	    buffer[(n++)] = new String(chars).intern();
	    if ((pos += key) < len)
	    {
	      key = string.charAt(pos);
	      continue;
	    }
	    // After the second run ends, the loop stops; a third pass never starts.
	    if (second)
	      break;
	    second = true;
	    string = "";
	    len = string.length();
	    key = '\006';
	    pos = -1;
	    mask = 29;
	  }
	  strings = buffer;
	  separator = strings[3];
  }
  
}
