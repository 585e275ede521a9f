package app.tree;

/**
 * Implements a source node of the dependency graph.
 */

class SourceNode extends GraphNode3
{
   private int rank = 1;

   /**
    * Creates a source node.
    */

   SourceNode(MindMapNode model, GraphView owner, Box2 bounds)
   {
      super(model, owner, bounds);
   }
   
   @Override
   int level()
   {
      return 0;
   }

   @Override
   int depth()
   {
      if (rank > 0) {
         rank = 0;

         for (GraphNode3 parent: parents) {
            rank = Math.min(rank, parent.depth() - 1);
         }
      }

      return rank;
   }
}
