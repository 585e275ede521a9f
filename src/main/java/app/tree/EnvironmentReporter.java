/*
 * Writes one escaped text value describing the application's edition and version into an export,
 * chosen by the lower-cased name of the export's config element. describeVersion compares that
 * name with two entries of a string table built in the static block. One match yields the edition
 * mode name and the other the first part of the version, while any other name formats both through
 * the remaining entry.
 */
package app.tree;

class EnvironmentReporter {
   private static final String[] labels;

   static {
      // Same char-by-char XOR scheme as the other tables, but with a single source producing three
      // strings.
      String[] strings = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 7;
      int position = -1;
      int key = 38;

      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 124;
                  break;
               case 1:
                  mask = 33;
                  break;
               case 2:
                  mask = 106;
                  break;
               case 3:
                  mask = 52;
                  break;
               case 4:
                  mask = 50;
                  break;
               case 5:
                  mask = 73;
                  break;
               default:
                  mask = 20;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         strings[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         break;
      }

      labels = strings;
   }

   public static void writeEnvironment(ExportContext source) {
      ElementNode config = source.getConfig();
      Strings[] array = ExportContext.getStringArray();
      ReportWriter9 writer = new ReportWriter9(source);
      String attrName = config.getName();
      // Lower-casing the element name makes the match against the table entries independent of its
      // case.
      String roughName = attrName.toLowerCase();
      String realName = describeVersion(roughName);
      // A null description is logged as an error together with the config; when the flag array is
      // present the method ends here without writing.
      if (realName == null) {
         Log.logValue(LogLevel.ERROR, config);
         if (array != null) {
            return;
         }
      }

      writer.writeText(DocumentWriter2.escape(realName));
   }

   private static String describeVersion(String category) {
      if (category.equals(labels[2])) {
         return AppEdition.getModeName();
      } else if (category.equals(labels[1])) {
         return VersionCheck.getFirstPart();
      } else {
         // Entry 0 is a format pattern that receives the mode name first and the version part
         // second.
         String suffix = String.format(labels[0], AppEdition.getModeName(), VersionCheck.getFirstPart());
         return suffix;
      }
   }
}
