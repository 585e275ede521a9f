/*
 * Records a score for a section against a target in the score tables of the owner's dictionary.
 * The score is stored under a method key when the context has a node and under a field key when it
 * has a block; otherwise the context is logged with a fixed key.
 */
package app.tree;

class HandlerRegistration {

   private static final String mapKey;
   final SchemaLoader2 owner;
   TreeItem context;
   TreeNode5 target;


   HandlerRegistration(SchemaLoader2 owner, TreeNode5 target, TreeItem context) {
      this.owner = owner;
      this.target = target;
      this.context = context;
   }

   /**
    * With mode 0 the first matching put ends the call, so a context with both a node and a block
    * records only the method score. With any other mode both puts run and the context is logged as
    * well.
    */
   public void register(Section section, Score score) {
      int mode = ParamBatch.modeCheck();
      Item node = this.context.getNode();
      TopicNode block = this.context.getBlock();
      if (node != null) {
         SchemaLoader2.getDictionary(this.owner).getScoreTables().getMethodScores()
               .put(new MethodKey(this.target, section, node), score);
         if (mode == 0) {
            return;
         }
      }

      // Reached only when the node is null or the mode is nonzero.
      if (block != null) {
         SchemaLoader2.getDictionary(this.owner).getScoreTables().getFieldScores()
               .put(new FieldKey(this.target, section, block), score);
         if (mode == 0) {
            return;
         }
      }

      DebugLog.log(mapKey, this.context);
   }

   static {
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 121;
            break;
         case 1:
            mask = 10;
            break;
         case 2:
            mask = 125;
            break;
         case 3:
            mask = 106;
            break;
         case 4:
            mask = 91;
            break;
         case 5:
            mask = 78;
            break;
         default:
            mask = 38;
         }

         // Each char is XORed with 55 combined with a mask that repeats every 7 positions.
         chars[index] = (char)(chars[index] ^ (55 ^ mask));
         index++;
      } while(index < chars.length);

      mapKey = new String(chars).intern();
   }
}
