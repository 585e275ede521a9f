/*
 * Keeps the highest-rated cards for a section, ranked by rate(scenario).getLevel(). Once limit
 * cards have been offered it holds at least that many, plus any that tie the cut-off level.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class TopNCollector {
   List<Card> items = new ArrayList<>();
   /**
    * Lowest level still kept; it starts at 1000 and is lowered to the smallest level seen while
    * the list is filling.
    */
   int threshold = 1000;
   private int limit;
   private final Section scenario;

   TopNCollector(int limit, Section scenario) {
      this.limit = limit;
      this.scenario = scenario;
   }

   void add(Card position) {
      int level = position.rate(this.scenario).getLevel();
      if (this.items.size() < this.limit) {
         this.items.add(position);
         this.threshold = Math.min(this.threshold, level);
      } else if (level >= this.threshold) {
         this.items.add(position);
         if (level != this.threshold) {
            // bubble sort by level, highest first, until a pass makes no swap
            boolean swapped;
            do {
               swapped = false;
               for (int index = 1; index < this.items.size(); ++index) {
                  Card previous = this.items.get(index - 1);
                  Card current = this.items.get(index);
                  int previousLevel = previous.rate(this.scenario).getLevel();
                  int currentLevel = current.rate(this.scenario).getLevel();
                  if (previousLevel < currentLevel) {
                     this.items.set(index - 1, current);
                     this.items.set(index, previous);
                     swapped = true;
                  }
               }
            } while (swapped);

            // drop everything beyond the limit that ranks below the limit-th level
            List<Card> dropped = new ArrayList<>();
            this.threshold = this.items.get(this.limit - 1).rate(this.scenario).getLevel();

            for (int index = this.limit; index < this.items.size(); ++index) {
               Card item = this.items.get(index);
               level = item.rate(this.scenario).getLevel();
               if (level < this.threshold) {
                  dropped.add(item);
               }
            }

            this.items.removeAll(dropped);
         }
      }
   }
}
