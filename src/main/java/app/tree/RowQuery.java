/*
 * Holds the candidate cards for a tree and picks which of them are shown for a section. The
 * constructor preselects cards whose rank is selectable. selectPositions rebuilds the selection
 * from the current positions by collapse state, tag presence, rule and filter checks. It then
 * optionally thins the selection by thresholds, or replaces it with the top-ranked cards gathered
 * by TopNCollector.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RowQuery {
   /**
    * This is the live list returned by getSelected; it is cleared and refilled in place, so
    * holders of it see each new selection.
    */
   private final List<Card> selected = new ArrayList<>();
   private final DocumentViewer viewer;
   private Card[] positions;
   private final FilterSettings settings;

   public RowQuery(DocumentViewer viewer, Card[] positions, FilterSettings settings) {
      this.viewer = viewer;
      this.positions = positions;
      this.settings = settings;
      Card[] candidates = positions;
      int count = positions.length;

      for (int index = 0; index < count; ++index) {
         Card position = candidates[index];
         if (position.getRank().isSelectable()) {
            this.selected.add(position);
         }
      }
   }

   Card[] getPositions() {
      return this.positions;
   }

   /**
    * Drops every element equal to one in removed and swaps in a new array; the selection is left
    * unchanged until selectPositions runs again.
    */
   public void removePositions(Collection<Card> removed) {
      List<Card> remaining = new ArrayList<>(this.positions.length);
      Collections.addAll(remaining, this.positions);
      remaining.removeAll(removed);
      this.positions = remaining.toArray(new Card[0]);
   }

   public void selectPositions(Section group) {
      this.selected.clear();
      // Ranges span all positions, not only those that pass the checks below; the maxima start at
      // 0, so negative values never lower them.
      double maxTotal = 0.0D;
      double minTotal = Double.MAX_VALUE;
      double maxScore = 0.0D;
      double minScore = Double.MAX_VALUE;
      int maxLevel = 0;
      int minLevel = Integer.MAX_VALUE;
      // Created only when indentation is set, and offered every card that passes the checks.
      TopNCollector collector = this.settings.isIndented() ? new TopNCollector(this.settings.getIndent(), group) : null;
      Card[] candidates = this.positions;
      int count = candidates.length;

      for (int index = 0; index < count; ++index) {
         Card position = candidates[index];
         double total = position.totalWith(group).getValue();
         double score = position.scoreWith(group).getValue();
         int level = position.rate(group).getLevel();
         maxTotal = Math.max(maxTotal, total);
         minTotal = Math.min(minTotal, total);
         maxScore = Math.max(maxScore, score);
         minScore = Math.min(minScore, score);
         maxLevel = Math.max(maxLevel, level);
         minLevel = Math.min(minLevel, level);
         if (!position.getRank().isCollapsedState()) {
            if (this.viewer.hasTagInTree(position.getSuit())) {
               Column category = position.getCategory();
               if (this.viewer.removeRule(category) && this.settings.matches(position)) {
                  this.selected.add(position);
                  if (collector != null) {
                     collector.add(position);
                  }
               }
            }
         }
      }

      if (this.settings.isHideEmpty() || this.settings.isHideHidden()) {
         // limits lie between the observed minimum and maximum, placed by the configured fractions
         double totalLimit = minTotal + (maxTotal - minTotal) * (1.0D - this.settings.getOffsetX());
         double scoreLimit = minScore + (maxScore - minScore) * (1.0D - this.settings.getOffsetY());
         double levelLimit = minLevel + (maxLevel - minLevel) * (1.0D - this.settings.getZoom());
         List<Card> kept = new ArrayList<>();
         Iterator<Card> iterator = this.selected.iterator();

         while (iterator.hasNext()) {
            Card position = iterator.next();
            double total = position.totalWith(group).getValue();
            double score = position.scoreWith(group).getValue();
            double level = position.rate(group).getLevel();
            if (this.settings.isHideEmpty()) {
               // Example: totals from 10 to 110 with offsetX 0.25 give a limit of 10 + 100 × 0.75
               // = 85, so a card needs a total above 85 or a score above its own limit. The level
               // limit is used only when hideEmpty is off.
               if (total > totalLimit || score > scoreLimit) {
                  kept.add(position);
               }
            } else if (this.settings.isHideHidden() && (total > totalLimit || score > scoreLimit || level > levelLimit)) {
               kept.add(position);
            }
         }

         this.selected.clear();
         this.selected.addAll(kept);
      }

      // With indentation, the collector's cards replace the selection, including anything the
      // hiding step above kept.
      if (this.settings.isIndented()) {
         this.selected.clear();
         this.selected.addAll(collector.items);
      }

   }

   public List<Card> getSelected() {
      return this.selected;
   }

   public FilterSettings getSettings() {
      return this.settings;
   }
}
