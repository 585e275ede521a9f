package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScoreModel extends Scale {
   private double total = 1.0D;
   private boolean empty = false;
   private boolean enabled;
   public static final Set<String> pendingNames;
   public static final Set<String> loadedNames;
   private static String basePath;
   private static final String[] messages;

   static {
      // Unpacks the message table from two length-prefixed encoded strings.
      String[] filtered = new String[11];
      int ev = 0;
      setBasePath("");
      String message = "";
      int key = 30;
      int c = -1;

      while(true) {
         ++c;
         filtered[ev++] = decode(message.substring(c, c + key), 94);
         c += key;
         if (c >= message.length()) {
            break;
         }

         key = message.charAt(c);
      }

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
      pendingNames.add(messages[1]);
   }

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

   @Override
   public void setIndex(int scheme_part) {
      String foo = getBasePath();
      super.setIndex(scheme_part);
      this.total = 1.0D;
      int n = 0;

      while(n < scheme_part) {
         this.total /= 2.0D;
         ++n;
         if (foo == null) {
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

   @Override
   public double getLower(int scheme_part) {
      this.reset();
      return this.getMin(scheme_part);
   }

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

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      String[] foo = messages;
      sb.append(String.format(foo[4], this.getValue()));
      sb.append(String.format(foo[5], this.getIndex()));
      sb.append(String.format(foo[7], this.total));
      String path = getBasePath();
      sb.append(String.format(foo[3], this.getMin(0), this.getMax(0)));
      sb.append(String.format(foo[2], this.getMean(0), this.getSum(0)));
      sb.append(String.format(foo[9], this.getVariance(0), this.getCount(0)));
      String msg = sb.toString();
      if (path == null) {
         Strings.fail(new int[3]);
      }

      return msg;
   }

   public static Scale buildModel(Metric trackDialog) {
      String trgSec = getBasePath();
      Tracer foo = null;
      if (transferIfPending(trackDialog)) {
         foo = new Tracer(trackDialog.getNode());
      }

      try {
         AssetNode targets = trackDialog.getNode();
         DocumentViewer topic = trackDialog.getViewer();
         Bundle2 search = topic.getSearch();
         List results = search.getEntries();
         Scale new_score = new SimpleScore(results.size(), 10.0D);
         if (targets == null) {
            return new_score;
         }

         List supported = new ArrayList();
         Iterator iter = topic.getAllEntries().iterator();
         boolean methods = false;
         boolean scanning;

         while(true) {
            if (iter.hasNext()) {
               Topic t = (Topic)iter.next();
               methods = topic.getCapabilities().isEnabled(t);
               if (trgSec == null) {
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

         while(true) {
            if (scanning) {
               boolean flagged;
               if (methods) {
                  Topic parent = (Topic)iter.next();
                  flagged = topic.getCapabilities().hasValue(parent, messages[8]);
                  if (trgSec != null) {
                     if (flagged && parent.hasAliases()) {
                        if (foo != null) {
                           foo.traceTopic(parent);
                        }

                        new_score.copyFrom(RuleScorer.scoreTopic(parent, trackDialog));
                     }

                     scanning = false;
                     continue;
                  }
               } else {
                  flagged = topic.getCapabilities().isBit2Set(Method.PILAR);
               }

               if (flagged) {
                  if (foo != null) {
                     foo.traceDirect();
                  }

                  new_score.copyFrom(buildFromList(DiagramRegistry.getDefaultCatalog().getSecondaryProvider(), trackDialog));
               }

               if (topic.getCapabilities().isBit2Set(Method.NIST)) {
                  if (foo != null) {
                     foo.traceLinks();
                  }

                  new_score.copyFrom(buildFromList(DiagramRegistry.getDefaultCatalog().getPhysCatalog(), trackDialog));
               }

               return new_score;
            }

            methods = iter.hasNext();
            scanning = true;
         }
      } finally {
         if (foo != null) {
            DebugLog.closeQuietly(foo);
         }
      }
   }

   public static Scale buildFromList(List<Item> params, Metric gloss) {
      Bundle2 topic = gloss.getViewer().getSearch();
      String path = getBasePath();
      List entries = topic.getEntries();
      Scale new_score = new SimpleScore(entries.size(), 10.0D);
      Iterator iter = params.iterator();
      boolean item;

      while(true) {
         if (iter.hasNext()) {
            Item primary = (Item)iter.next();
            item = gloss.accepts(primary);
            if (path == null) {
               break;
            }

            if (!item) {
               continue;
            }

            Scale s = buildNode(primary, gloss, 0.5D);
            if (s != null) {
               new_score.copyFrom(s);
            }

            continue;
         }

         item = new_score.isEmpty2();
         break;
      }

      if (!item) {
         String key = gloss.getNode() == null ? "" : gloss.getNode().getKey();
      }

      ResultRecorder.record(gloss, new_score);
      return new_score;
   }

   private static Scale buildNode(Item primary, Metric params, double base) {
      String basePath = getBasePath();
      if (primary.isExcluded()) {
         return null;
      }

      int primary_level = primary.getLevel();
      if (primary_level == 3) {
         return null;
      }

      if (!params.accepts(primary)) {
         return null;
      }

      if (primary.evaluate(base, params) < 0.0D) {
         return null;
      }

      Scale s;
      if (primary.isGroup()) {
         s = buildByType(primary, params, base, primary_level);
         if (basePath == null) {
            s = buildLeaf(primary, params);
         }
      } else {
         s = buildLeaf(primary, params);
      }

      ResultRecorder.recordItem(params, primary, s);
      return s;
   }

   private static WeightedLeafScore buildLeaf(Item hits, Metric tracy) {
      Bundle2 params = tracy.getViewer().getSearch();
      String ver = getBasePath();
      List sections = params.getEntries();
      double weight = hits.getImportance().getValue();
      WeightedLeafScore primary = new WeightedLeafScore(sections.size(), weight);
      if (hits.getCriterion() != null) {
         primary.copyFrom(hits.getCriterion().createScale(tracy));
      }

      int i = 0;

      while(i < sections.size()) {
         double value = tracy.weightOf(hits, (Section)sections.get(i));
         if (value != -2.0 || ver == null) {
            if (value > 1.0) {
               DebugLog.logFormat(messages[10], new Object[]{value});
            }

            if (value < 0.0) {
               value = 0.0;
            }

            tracy.mark((TreeItem)hits);
            primary.applyTo(hits.getCategory(), i, value);
         }

         ++i;
         if (ver == null) {
            break;
         }
      }

      return primary;
   }

   private static Scale buildByType(Item hits, Metric params, double tracy, int type) {
      DocumentViewer viewer = params.getViewer();
      Bundle2 items = viewer.getSearch();
      String trgSec = getBasePath();
      List sections = items.getEntries();
      double weight = hits.getImportance().getValue();
      Criterion flag = hits.getCriterion();
      Scale score;
      if (type == 0) {
         score = new SimpleScore(sections.size(), weight);
         if (flag != null) {
            score.copyFrom(flag.createScale(params));
         }

         addChildren(hits, score, params, tracy);
         if (trgSec != null) {
            return score;
         }
      }

      if (params.acceptsType(type)) {
         score = new LazyScore(viewer, weight);
         if (flag != null) {
            score.copyFrom(flag.createScale(params));
         }

         addChildren(hits, score, params, tracy);
         if (trgSec != null) {
            return score;
         }
      }

      if (type == 2) {
         GroupScore group = new GroupScore(viewer, weight);
         score = group;
         if (flag != null) {
            score.copyFrom(flag.createScale(params));
         }

         fillGroup(hits, group, params, tracy);
         if (trgSec != null) {
            return score;
         }
      }

      DebugLog.logFormat(messages[6], (Object)hits.getText());
      score = new SimpleScore(sections.size(), weight);
      return score;
   }

   private static void addChildren(Item group, Scale gloss, Metric color, double tracy) {
      String path = getBasePath();
      Iterator it = group.getChildren().iterator();

      while(it.hasNext()) {
         Item child = (Item)it.next();
         if (!color.accepts(child) && path != null) {
            continue;
         }

         Scale s = buildNode(child, color, tracy);
         if (s != null) {
            gloss.copyFrom(s);
         }

         if (path == null) {
            break;
         }
      }
   }

   private static void fillGroup(Item data, GroupScore member, Metric gloss, double tracy) {
      Bundle2 params = gloss.getViewer().getSearch();
      String ver = getBasePath();
      List sections = params.getEntries();
      Item[] resolved = new Item[sections.size()];
      int i = 0;
      List children;

      while(true) {
         if (i < resolved.length) {
            children = sections;
            if (ver == null) {
               break;
            }

            resolved[i] = gloss.resolve(data, (Section)sections.get(i));
            ++i;
            continue;
         }

         children = data.getChildren();
         break;
      }

      Iterator it = children.iterator();

      while(true) {
         boolean more = it.hasNext();

         scan:
         while(true) {
            if (more) {
               Item child = (Item)it.next();
               if (!gloss.accepts(child) && ver != null) {
                  break;
               }

               if (containsItem(resolved, child)) {
                  Scale s = buildNode(child, gloss, tracy);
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
                        member.putChild(s, index);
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

   private static boolean containsItem(TreeItem[] hook, TreeItem element) {
      String path = getBasePath();
      int xers = 0;

      boolean found;
      while(xers < hook.length) {
         found = element.equals(hook[xers]);
         if (path == null) {
            return found;
         }

         if (found) {
            return true;
         }

         ++xers;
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

   private static boolean transferIfPending(Metric metric) {
      if (pendingNames.contains(metric.getNode().getKey())) {
         pendingNames.remove(metric.getNode().getKey());
         loadedNames.add(metric.getNode().getKey());
         return true;
      } else {
         return false;
      }
   }

   public static void setBasePath(String pathName) {
      basePath = pathName;
   }

   public static String getBasePath() {
      return basePath;
   }
}
