package app.tree;

public class DerivedClassNode extends ClassNode2 {
   private static final String[] encodedStrings2;
   private final String qualifiedLabel;
   private final String outputLabel;
   private final String shortDescriptor;

   static {
      String[] decoded = new String[2];
      String blob = "";
      int length = blob.length();
      int chunkLength = '\u000b';
      int position = -1;
      int count = 0;

      // Each chunk of the blob is preceded by its length; the first length is given separately.
      while(true) {
         ++position;
         decoded[count++] = decodeChunk(blob.substring(position, position + chunkLength), 80);
         if((position += chunkLength) >= length) {
            break;
         }

         chunkLength = blob.charAt(position);
      }

      encodedStrings2 = decoded;
   }

   private static String decodeChunk(String chunk, int seed) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int key;
         switch(index % 7) {
         case 0:
            key = 89;
            break;
         case 1:
            key = 115;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 50;
            break;
         case 4:
            key = 120;
            break;
         case 5:
            key = 20;
            break;
         default:
            key = 93;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
         ++index;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   public DerivedClassNode(String name, String sourceFile, ClassNode2 parent, int ownerIndex) {
      super(name, sourceFile, parent, ownerIndex);
      ClassNode2 owner = OptionRegistry.itemAt(ownerIndex);
      this.qualifiedLabel = String.format(encodedStrings2[0], owner.getDescriptor(), name, sourceFile);
      this.outputLabel = this.qualifiedLabel;
      this.shortDescriptor = String.format(encodedStrings2[1], name);
   }

   @Override
   public String getDescriptor() {
      return this.shortDescriptor;
   }

   @Override
   public String getLabel() {
      return this.qualifiedLabel;
   }

   @Override
   public String getLabelForOutput() {
      return this.outputLabel;
   }

   @Override
   public String toString() {
      return this.outputLabel;
   }
}
