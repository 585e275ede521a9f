/*
 * Holds five boolean flags for a resource and turns them into one of a few level names. describe
 * passes the stored flags to computeLevel, which yields a number from 0 to 3 that also depends on
 * Resource.getMode(). levelName then maps that number to an entry of LEVEL_NAMES. The static
 * initializer fills that table through unpack when the class loads, before any method can use it.
 */
package app.tree;

public class AccessFlags {
   private boolean readable;
   private boolean writable;
   private boolean executable;
   private boolean hidden;
   private boolean system;
   /**
    * Five entries, indexed only through levelName and assigned once in the static initializer.
    */
   private static final String[] LEVEL_NAMES;

   /**
    * When getMode() returns 0 the result is 0 whatever the flags. Otherwise, if readable is true
    * or writable is false, the result is 3 without executable and 2 with it. Only the case
    * readable false, writable true reaches the hidden and system checks; for example, hidden true
    * and system false gives 1.
    */
   public static int computeLevel(boolean readable, boolean writable, boolean executable, boolean hidden, boolean system) {
      int mode = Resource.getMode();
      if (readable || !readable && !writable) {
         if (!executable && mode != 0) {
            return 3;
         }

         if (mode != 0) {
            return 2;
         }
      }

      if (!hidden && mode != 0) {
         return 2;
      }

      if (!system && mode != 0) {
         return 1;
      }

      return 0;
   }

   public String describe() {
      return levelName(computeLevel(this.readable, this.writable, this.executable, this.hidden, this.system));
   }

   /**
    * Levels 0, 1, 2 and 3 pick table entries 2, 1, 4 and 0; any other value, including a negative
    * one, falls back to entry 3.
    */
   public static String levelName(int level) {
      switch(level) {
      case 0:
         return LEVEL_NAMES[2];
      case 1:
         return LEVEL_NAMES[1];
      case 2:
         return LEVEL_NAMES[4];
      case 3:
         return LEVEL_NAMES[0];
      default:
         return LEVEL_NAMES[3];
      }
   }

   public boolean getReadable() {
      return this.readable;
   }

   public boolean getWritable() {
      return this.writable;
   }

   public boolean getExecutable() {
      return this.executable;
   }

   public boolean getHidden() {
      return this.hidden;
   }

   public boolean getSystem() {
      return this.system;
   }

   public void setFlags(boolean readable, boolean writable, boolean executable, boolean hidden, boolean system) {
      this.readable = readable;
      this.writable = writable;
      this.executable = executable;
      this.hidden = hidden;
      this.system = system;
   }

   static {
      String[] table = new String[5];
      int count = unpack(table, 0, "", '\r', 60);
      unpack(table, count, "", '!', 125);
      LEVEL_NAMES = table;
   }

   // Decodes the length-prefixed, XOR-masked chunks of a packed literal into the table.
   private static int unpack(String[] table, int count, String packed, int length, int key) {
      int pos = 0;
      while (true) {
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 66;
               break;
            case 1:
               mask = 70;
               break;
            case 2:
               mask = 32;
               break;
            case 3:
               mask = 35;
               break;
            case 4:
               mask = 21;
               break;
            case 5:
               mask = 115;
               break;
            default:
               mask = 5;
               break;
            }
            // Each char is XORed with key ^ mask, where the mask depends on the char's position
            // modulo 7.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
         } while (++index < chars.length);

         table[count++] = new String(chars).intern();
         pos += length;
         if (pos >= packed.length()) {
            return count;
         }

         // The first chunk's length comes from the parameter; each later chunk's length is the
         // char just before it.
         length = packed.charAt(pos++);
      }
   }
}
