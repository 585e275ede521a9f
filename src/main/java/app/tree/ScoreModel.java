/*
 * Builds trees of Scale scores for a metric's node, and also serves as a placeholder Scale whose
 * statistics all read zero. buildModel gathers enabled topics from the viewer, merges rule scores
 * for flagged ones, and may merge scores built from two catalog item lists. buildFromList,
 * buildNode, buildByType, addChildren and fillGroup recurse through items, with buildLeaf filling
 * per-section weights, and results are merged with copyFrom and recorded through ResultRecorder.
 * Static state shared by every call holds a decoded message table, a base path set at load, and
 * name sets used to trace the first build of each pending node key.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScoreModel extends Scale {
   /**
    * Starts at 1.0 and is halved once per step of setIndex.
    */
   private double total = 1.0D;
   /**
    * Set by update and never cleared in this class, so isEmpty2 stays true from then on.
    */
   private boolean empty = false;
   private boolean enabled;
   /**
    * Node keys whose next buildModel call is traced; transferIfPending moves a key from here into
    * loadedNames.
    */
   public static final Set<String> pendingNames;
   public static final Set<String> loadedNames;
   /**
    * Set to an empty string at class load; each static builder reads it once per call and takes
    * its full path while it is non-null.
    */
   private static String basePath;
   /**
    * Backed by an eleven-slot array whose entries serve as log texts, format patterns, a
    * capability value name and the initial pending node key.
    */
   private static final String[] messages;

   static {
      // Unpacks the message table from two length-prefixed encoded strings.
      String[] filtered = new String[11];
      int ev = 0;
      setBasePath("");
      String message = "";
      // Each chunk's length comes from the character just after the previous chunk; the first
      // length is given here as 30, and c starts at -1 so the first ++c lands on index 0.
      int key = 30;
      int c = -1;

      while(true) {
         ++c;
         filtered[ev++] = decode(message.substring(c, c + key), 94);
         c += key;
         if (c >= message.length()) {
            break;
         }

         // The length character is skipped by the ++c at the top of the next iteration, so it
         // never becomes part of a decoded chunk.
         key = message.charAt(c);
      }

      // Second packed string with the same layout, a first chunk length of 35 and decode key 39
      // instead of 94; its chunks continue filling the array where the first string stopped.
      message = "";
      key = 35;
      c = -1;

      while(true) {
         ++c;
         filtered[ev++] = decode(message.substring(c, c + key), 39);
         c += key;
         if (c >= message.length()) {
            break;
         }

         key = message.charAt(c);
      }

      messages = filtered;
      pendingNames = new HashSet<>();
      loadedNames = new HashSet<>();
      // Seeds one key so the first build for that node is traced.
      pendingNames.add(messages[1]);
   }

   /**
    * XORs each character with the caller's key and a mask cycling through seven values by
    * position; applying it twice with the same key restores the input.
    */
   private static String decode(String text, int key) {
      char[] r = text.toCharArray();

      for(int n = 0; n < r.length; ++n) {
         int mask;
         switch(n % 7) {
         case 0:
            mask = 12;
            break;
         case 1:
            mask = 77;
            break;
         case 2:
            mask = 40;
            break;
         case 3:
            mask = 15;
            break;
         case 4:
            mask = 103;
            break;
         case 5:
            mask = 76;
            break;
         default:
            mask = 111;
         }

         r[n] = (char)(r[n] ^ key ^ mask);
      }

      return (new String(r)).intern();
   }

   /**
    * Stores the index in the superclass, then sets total to 1 / 2^scheme_part; for example 3 gives
    * 1.0, 0.5, 0.25, 0.125, while zero or a negative value leaves 1.0.
    */
   @Override
   public void setIndex(int scheme_part) {
      String guard = getBasePath();
      super.setIndex(scheme_part);
      this.total = 1.0D;
      int n = 0;

      while(n < scheme_part) {
         this.total /= 2.0D;
         ++n;
         if (guard == null) {
            break;
         }
      }
   }

   @Override
   public double getTotal() {
      return this.total;
   }

   @Override
   public void applyTo(TreeNode5 node, int scheme_part, double multiplier) {
      DebugLog.log(messages[0]);
   }

   /**
    * Calls the no-op reset, then returns getMin, so the result is always 0.0.
    */
   @Override
   public double getLower(int scheme_part) {
      this.reset();
      return this.getMin(scheme_part);
   }

   /**
    * Calls the no-op reset, then returns getMean, so the result is always 0.0.
    */
   @Override
   public double getUpper(int scheme_part) {
      this.reset();
      return this.getMean(scheme_part);
   }

   @Override
   public void reset() {
   }

   @Override
   public boolean isEmpty2() {
      return this.empty;
   }

   @Override
   public void update() {
      this.empty = true;
   }

   @Override
   public void setEnabled(boolean new_state) {
      this.enabled = new_state;
   }

   @Override
   public double getMin(int scheme_part) {
      return 0.0D;
   }

   @Override
   public double getMax(int scheme_part) {
      return 0.0D;
   }

   @Override
   public double getMean(int scheme_part) {
      return 0.0D;
   }

   @Override
   public double getSum(int scheme_part) {
      return 0.0D;
   }

   @Override
   public double getVariance(int scheme_part) {
      return 0.0D;
   }

   @Override
   public double getCount(int scheme_part) {
      return 0.0D;
   }

   /**
    * Concatenates six fragments formatted from the message table: value, index, the halved total,
    * min with max, mean with sum, and variance with count, each statistic taken at part 0.
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      String[] formats = messages;
      sb.append(String.format(formats[4], this.getValue()));
      sb.append(String.format(formats[5], this.getIndex()));
      sb.append(String.format(formats[7], this.total));
      String path = getBasePath();
      sb.append(String.format(formats[3], this.getMin(0), this.getMax(0)));
      sb.append(String.format(formats[2], this.getMean(0), this.getSum(0)));
      sb.append(String.format(formats[9], this.getVariance(0), this.getCount(0)));
      String msg = sb.toString();
      if (path == null) {
         Strings.fail(new int[3]);
      }

      return msg;
   }

   /**
    * Starts from a SimpleScore with one slot per search entry and weight 10.0; a Tracer is opened
    * only when the node key was pending and is closed in the finally block whatever path returns.
    */
   public static Scale buildModel(Metric metric) {
      String guard = getBasePath();
      Tracer tracer = null;
      if (transferIfPending(metric)) {
         tracer = new Tracer(metric.getNode());
      }

      try {
         AssetNode targetNode = metric.getNode();
         DocumentViewer documentViewer = metric.getViewer();
         Bundle2 search = documentViewer.getSearch();
         List results = search.getEntries();
         Scale new_score = new SimpleScore(results.size(), 10.0D);
         // A null target node returns the fresh score with nothing merged into it.
         if (targetNode == null) {
            return new_score;
         }

         // First pass keeps only the topics the capabilities report as enabled, in viewer order.
         List supported = new ArrayList();
         Iterator iter = documentViewer.getAllEntries().iterator();
         boolean methods = false;
         boolean scanning;

         while(true) {
            if (iter.hasNext()) {
               Topic t = (Topic)iter.next();
               methods = documentViewer.getCapabilities().isEnabled(t);
               if (guard == null) {
                  scanning = true;
                  break;
               }

               if (methods) {
                  supported.add(t);
               }

               continue;
            }

            iter = supported.iterator();
            scanning = false;
            break;
         }

         // Second pass alternates: a false scanning step stores hasNext in methods; a true step
         // with methods consumes one topic, merges its rule score when it has the capability value
         // messages[8] and has aliases, then flips scanning back. Once topics run out, methods is
         // false and the PILAR and NIST bits decide which catalog lists are merged before
         // returning.
         while(true) {
            if (scanning) {
               boolean flagged;
               if (methods) {
                  Topic parent = (Topic)iter.next();
                  flagged = documentViewer.getCapabilities().hasValue(parent, messages[8]);
                  if (guard != null) {
                     if (flagged && parent.hasAliases()) {
                        if (tracer != null) {
                           tracer.traceTopic(parent);
                        }

                        new_score.copyFrom(RuleScorer.scoreTopic(parent, metric));
                     }

                     scanning = false;
                     continue;
                  }
               } else {
                  flagged = documentViewer.getCapabilities().isBit2Set(Method.PILAR);
               }

               if (flagged) {
                  if (tracer != null) {
                     tracer.traceDirect();
                  }

                  // Catalog scores are merged only after every topic score has been merged.
                  new_score.copyFrom(buildFromList(DiagramRegistry.getDefaultCatalog().getSecondaryProvider(), metric));
               }

               if (documentViewer.getCapabilities().isBit2Set(Method.NIST)) {
                  if (tracer != null) {
                     tracer.traceLinks();
                  }

                  new_score.copyFrom(buildFromList(DiagramRegistry.getDefaultCatalog().getPhysCatalog(), metric));
               }

               return new_score;
            }

            methods = iter.hasNext();
            scanning = true;
         }
      } finally {
         if (tracer != null) {
            DebugLog.closeQuietly(tracer);
         }
      }
   }

   /**
    * Scores each item of params that the metric accepts at base 0.5, merges every non-null result
    * into a fresh SimpleScore sized to the search entries, and records it before returning; an
    * empty or fully rejected list yields the unmerged score.
    */
   public static Scale buildFromList(List<Item> params, Metric metric) {
      Bundle2 bundle = metric.getViewer().getSearch();
      String path = getBasePath();
      List entries = bundle.getEntries();
      Scale new_score = new SimpleScore(entries.size(), 10.0D);
      Iterator iter = params.iterator();
      boolean item;

      while(true) {
         if (iter.hasNext()) {
            Item primary = (Item)iter.next();
            item = metric.accepts(primary);
            if (path == null) {
               break;
            }

            if (!item) {
               continue;
            }

            Scale s = buildNode(primary, metric, 0.5D);
            if (s != null) {
               new_score.copyFrom(s);
            }

            continue;
         }

         item = new_score.isEmpty2();
         break;
      }

      if (!item) {
         String key = metric.getNode() == null ? "" : metric.getNode().getKey();
      }

      ResultRecorder.record(metric, new_score);
      return new_score;
   }

   /**
    * Returns null, so callers skip the item, when it is excluded, at level 3, not accepted, or
    * evaluates below zero at the given base; groups go to buildByType with their level as the
    * type, other items to buildLeaf, and each built score is recorded per item.
    */
   private static Scale buildNode(Item primary, Metric metric, double base) {
      String basePath = getBasePath();
      if (primary.isExcluded()) {
         return null;
      }

      int primary_level = primary.getLevel();
      if (primary_level == 3) {
         return null;
      }

      if (!metric.accepts(primary)) {
         return null;
      }

      if (primary.evaluate(base, metric) < 0.0D) {
         return null;
      }

      Scale s;
      if (primary.isGroup()) {
         s = buildByType(primary, metric, base, primary_level);
         if (basePath == null) {
            s = buildLeaf(primary, metric);
         }
      } else {
         s = buildLeaf(primary, metric);
      }

      ResultRecorder.recordItem(metric, primary, s);
      return s;
   }

   /**
    * Builds a WeightedLeafScore with one slot per search section weighted by the entry's
    * importance, merges the criterion's scale first when present, then applies one weight per
    * section by index.
    */
   private static WeightedLeafScore buildLeaf(Item entry, Metric metric) {
      Bundle2 bundle = metric.getViewer().getSearch();
      String ver = getBasePath();
      List sections = bundle.getEntries();
      double weight = entry.getImportance().getValue();
      WeightedLeafScore leafScore = new WeightedLeafScore(sections.size(), weight);
      if (entry.getCriterion() != null) {
         leafScore.copyFrom(entry.getCriterion().createScale(metric));
      }

      int i = 0;

      while(i < sections.size()) {
         double value = metric.weightOf(entry, (Section)sections.get(i));
         // A weight of exactly -2.0 skips the section: the entry is not marked and that slot is
         // not applied.
         if (value != -2.0 || ver == null) {
            // Values above 1.0 are only logged, not clamped, so they are applied as they are.
            if (value > 1.0) {
               DebugLog.logFormat(messages[10], new Object[]{value});
            }

            // Other negatives are clamped, for example -0.3 is applied as 0.0.
            if (value < 0.0) {
               value = 0.0;
            }

            metric.mark((TreeItem)entry);
            leafScore.applyTo(entry.getCategory(), i, value);
         }

         ++i;
         if (ver == null) {
            break;
         }
      }

      return leafScore;
   }

   /**
    * Type 0 gives a SimpleScore, a type the metric accepts gives a LazyScore, type 2 gives a
    * GroupScore filled per section, and any other type logs the entry text and returns an empty
    * SimpleScore; the checks run in that order, so a type 2 that acceptsType also accepts becomes
    * a LazyScore.
    */
   private static Scale buildByType(Item entry, Metric metric, double factor, int type) {
      DocumentViewer viewer = metric.getViewer();
      Bundle2 items = viewer.getSearch();
      String guard = getBasePath();
      List sections = items.getEntries();
      double weight = entry.getImportance().getValue();
      Criterion criterion = entry.getCriterion();
      Scale score;
      if (type == 0) {
         score = new SimpleScore(sections.size(), weight);
         if (criterion != null) {
            score.copyFrom(criterion.createScale(metric));
         }

         addChildren(entry, score, metric, factor);
         if (guard != null) {
            return score;
         }
      }

      if (metric.acceptsType(type)) {
         score = new LazyScore(viewer, weight);
         if (criterion != null) {
            score.copyFrom(criterion.createScale(metric));
         }

         addChildren(entry, score, metric, factor);
         if (guard != null) {
            return score;
         }
      }

      if (type == 2) {
         GroupScore group = new GroupScore(viewer, weight);
         score = group;
         if (criterion != null) {
            score.copyFrom(criterion.createScale(metric));
         }

         fillGroup(entry, group, metric, factor);
         if (guard != null) {
            return score;
         }
      }

      DebugLog.logFormat(messages[6], (Object)entry.getText());
      score = new SimpleScore(sections.size(), weight);
      return score;
   }

   /**
    * Builds each accepted child with the same factor and merges every non-null score into target
    * in child order; rejected children are skipped before buildNode is called.
    */
   private static void addChildren(Item group, Scale target, Metric metric, double factor) {
      String path = getBasePath();
      Iterator it = group.getChildren().iterator();

      while(it.hasNext()) {
         Item child = (Item)it.next();
         if (!metric.accepts(child) && path != null) {
            continue;
         }

         Scale s = buildNode(child, metric, factor);
         if (s != null) {
            target.copyFrom(s);
         }

         if (path == null) {
            break;
         }
      }
   }

   /**
    * Resolves one Item per search section, then walks the group's own children: an accepted child
    * equal to any resolved item is built once and placed with putChild at every section index
    * whose resolved item equals it, so one child can fill several slots. Children matching no
    * section are skipped, and the method returns when the children run out.
    */
   private static void fillGroup(Item data, GroupScore groupScore, Metric metric, double factor) {
      Bundle2 bundle = metric.getViewer().getSearch();
      String ver = getBasePath();
      List sections = bundle.getEntries();
      Item[] resolved = new Item[sections.size()];
      int i = 0;
      List children;

      while(true) {
         if (i < resolved.length) {
            children = sections;
            if (ver == null) {
               break;
            }

            resolved[i] = metric.resolve(data, (Section)sections.get(i));
            ++i;
            continue;
         }

         children = data.getChildren();
         break;
      }

      Iterator it = children.iterator();

      // more is refreshed from hasNext at the top of each outer pass, since the inner loop reuses
      // it for the per-index match result.
      while(true) {
         boolean more = it.hasNext();

         scan:
         while(true) {
            if (more) {
               Item child = (Item)it.next();
               if (!metric.accepts(child) && ver != null) {
                  break;
               }

               if (containsItem(resolved, child)) {
                  Scale s = buildNode(child, metric, factor);
                  int index = 0;

                  do {
                     if (index >= resolved.length) {
                        break;
                     }

                     more = child.equals(resolved[index]);
                     if (ver == null) {
                        continue scan;
                     }

                     if (more) {
                        groupScore.putChild(s, index);
                     }

                     ++index;
                  } while(ver != null);
               }

               if (ver != null) {
                  break;
               }
            }

            return;
         }
      }
   }

   /**
    * Linear equals search that returns true at the first match and false for an empty array.
    */
   private static boolean containsItem(TreeItem[] candidates, TreeItem element) {
      String path = getBasePath();
      int idx = 0;

      boolean found;
      while(idx < candidates.length) {
         found = element.equals(candidates[idx]);
         if (path == null) {
            return found;
         }

         if (found) {
            return true;
         }

         ++idx;
         if (path == null) {
            break;
         }
      }

      found = false;
      return found;
   }

   @Override
   public void copyFrom(Scale score_up) {
   }

   /**
    * Moves the node key from pendingNames to loadedNames and reports whether it was pending, so a
    * key yields true at most once unless it is added to pendingNames again.
    */
   private static boolean transferIfPending(Metric metric) {
      if (pendingNames.contains(metric.getNode().getKey())) {
         pendingNames.remove(metric.getNode().getKey());
         loadedNames.add(metric.getNode().getKey());
         return true;
      } else {
         return false;
      }
   }

   /**
    * Replaces the shared base path read by all later builder calls.
    */
   public static void setBasePath(String pathName) {
      basePath = pathName;
   }

   public static String getBasePath() {
      return basePath;
   }
}
