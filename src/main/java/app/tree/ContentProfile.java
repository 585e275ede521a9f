/*
 * Answers whether a dotted package name is allowed, using one static map shared by every lookup. A
 * name with no entry of its own gets the answer of its nearest dotted parent that has one, and
 * falls back to false. register writes entries, applyProfile turns a profile name into a level,
 * and applyLevel registers that level's fixed entries. Entries build up across calls until reset
 * clears them. The static initializer fills the constants table and seeds one allowed entry before
 * any lookup can run.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class ContentProfile {
   /**
    * Fixed table read by position throughout the class; it is filled once in the static
    * initializer.
    */
   private static final String[] constants;
   private static int level;
   /**
    * Holds both explicit registrations and answers cached by lookups, so a cached false for a
    * child is not updated by a later registration of its parent.
    */
   private static final Map<String, Boolean> cache;
   /**
    * The static initializer sets this to a non-null array, which makes applyProfile stop after its
    * first matching profile.
    */
   private static String[] strings;

   public static void setStrings(String[] strings) {
      ContentProfile.strings = strings;
   }

   public static String[] getStrings() {
      return strings;
   }

   /**
    * Null or empty names are false. Otherwise it walks up parent names until it finds a cached
    * entry and stores the result at each level; for example "a.b.c" with only "a.b" mapped to true
    * checks "a.b.c", then "a.b", and caches true for "a.b.c".
    */
   public static boolean isKnownPackage(String pkg) {
      if (pkg == null || pkg.isEmpty()) {
         return false;
      }

      Boolean cached = cache.get(pkg);
      if (cached != null) {
         return cached;
      }

      int lastDot = pkg.lastIndexOf('.');
      // lastDot > 0 stops the walk at a top-level name, and also at a name with a leading dot such
      // as ".x", so these return false unless they are cached.
      boolean result = (lastDot > 0) && isKnownPackage(pkg.substring(0, lastDot));

      cache.put(pkg, result);
      return result;
   }

   /** Whether the flag named so is switched on in the content profile. */
   public static boolean isEnabled(String name) {
      return isKnownPackage(name);
   }

   public static boolean isDefault() {
      return isKnownPackage(constants[21]);
   }

   public static boolean isSecure() {
      return isKnownPackage(constants[4]);
   }

   public static boolean isStrict() {
      return isKnownPackage(constants[16]);
   }

   /** Whether the profile lets projects be stored in a database (the JDBC package is allowed). */
   public static boolean isDatabaseMode() {
      // For example, "java.sql" is true if it or "java" maps to true.
      return isKnownPackage("java.sql");
   }

   /** Whether the profile lets projects be stored in files (the file package is allowed). */
   public static boolean isFileMode() {
      return isKnownPackage("java.io");
   }

   /**
    * Seeds table index 7, not index 21 as the static initializer does, so isDefault can change
    * after a reset.
    */
   public static void reset() {
      cache.clear();
      cache.put(constants[7], true);
   }

   /**
    * Stores true when allowPolicy matches one of three table entries or is empty, ignoring case.
    * Otherwise it stores false, and that false then also covers child names that have no entry of
    * their own. allowPolicy must not be null.
    */
   public static void register(String pkg, String allowPolicy) {
      boolean allowed =
            allowPolicy.equalsIgnoreCase(constants[8]) ||
                  allowPolicy.equalsIgnoreCase(constants[14]) ||
                  allowPolicy.equalsIgnoreCase(constants[19]) ||
                  allowPolicy.equalsIgnoreCase("");
      cache.put(pkg, allowed);
   }

   static void applyLevel(int l) {
      level = l;

      // Levels other than 5, 7, 9 and 10 only set the level. No entries are removed, so earlier
      // registrations stay.
      switch (level) {
         case 5:
            register(constants[17], constants[0]);
            register(constants[6], constants[1]);
            register(constants[5], constants[13]);
            register(constants[10], constants[13]);
            break;
         case 7:
            register(constants[3], constants[0]);
            register(constants[20], constants[13]);
            register(constants[11], constants[0]);
            break;
         case 9:
            register(constants[3], constants[0]);
            register(constants[2], constants[0]);
            register(constants[20], constants[0]);
            register(constants[11], constants[0]);
            break;
         case 10:
            register(constants[3], constants[0]);
            break;
      }
   }

   /**
    * Matches the profile ignoring case. A null, empty or unmatched profile gives level 0.
    */
   static void applyProfile(String profile) {
      String[] strings = getStrings();

      if (profile == null || profile.isEmpty()) {
         applyLevel(0);
         if (strings != null) return;
      }
      if (profile.equalsIgnoreCase(constants[9])) {
         applyLevel(5);
         if (strings != null) return;
      }
      if (profile.equalsIgnoreCase(constants[12])) {
         applyLevel(7);
         if (strings != null) return;
      }
      if (profile.equalsIgnoreCase(constants[15])) {
         applyLevel(9);
         if (strings != null) return;
      }
      if (profile.equalsIgnoreCase(constants[18])) {
         applyLevel(10);
         if (strings != null) return;
      }

      applyLevel(0);
   }

   /**
    * Holds the last level applied, 0 until applyLevel runs.
    */
   public static int getLevel() {
      return level;
   }

   // Decodes the string table from two packed blobs of length-prefixed parts.
   static {
      String[] decoded = new String[22];
      int count = 0;

      setStrings(new String[4]);

      String packed = "";
      int packedLength = packed.length();
      int partLength = 2;
      int pos = -1;
      int key = 84;
      boolean lastBlob = false;

      while (true) {
         pos += 1;
         char[] chars = packed.substring(pos, pos + partLength).toCharArray();

         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ key ^ switch (index % 7) {
               case 0 -> 62;
               case 1 -> 90;
               case 2, 3 -> 110;
               case 4 -> 7;
               case 5 -> 17;
               default -> 101;
            });
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }
         if (lastBlob) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         partLength = 12;
         pos = -1;
         key = 60;
         lastBlob = true;
      }

      constants = decoded;
      cache = new HashMap<>();
      cache.put(constants[21], true);
   }
}
