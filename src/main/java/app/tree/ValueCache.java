/*
 * Caches magnitudes in a three-level map of node, then asset, then section; put and lookup both
 * store a null section as Section.EMPTY. getRecentCount answers from the cache first. Otherwise it
 * counts the node and asset's scheduled dates, taken from the viewer's jobs, that fall in the 365
 * days up to the section's date.
 */
package app.tree;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//-----------------------------------------------------------------------
//ValueCache — caches computed magnitudes keyed by account, category, date
//-----------------------------------------------------------------------
public class ValueCache {
 private Map<MindMapNode,Map<AssetNode,Map<Section,Magnitude>>> m
 = new HashMap<MindMapNode,Map<AssetNode,Map<Section,Magnitude>>>();
 private final DocumentViewer viewer;
 public ValueCache(DocumentViewer viewer) {
  this.viewer = viewer;
 }
 public void put(MindMapNode key, AssetNode sym, Section section, Magnitude lv) {
  if (section == null) section = Section.EMPTY;
  Map<AssetNode,Map<Section,Magnitude>> m2 = m.get(key);
  // Inner maps are created the first time a key is seen.
  if (m2 == null) { m2 = new HashMap<AssetNode,Map<Section,Magnitude>>(); m.put(key, m2); }
  Map<Section,Magnitude> m3 = m2.get(sym);
  if (m3 == null) { m3 = new HashMap<Section,Magnitude>(); m2.put(sym, m3); }
  m3.put(section, lv);
 }
 // -------------------------------------------------------------------
 // getRecentCount()
 // Cached value, else the number of scheduled dates in the year up to
 // the section's date (at least 1).
 // -------------------------------------------------------------------
 public Magnitude getRecentCount(MindMapNode pm,
        AssetNode c, Section d) {
  final int DAYS = 365;
  Magnitude nl = lookup(pm, c, d);
  if (nl != null) return nl;
  // Null is returned when the section has no date, no schedule exists, or the schedule is empty.
  if (d.getDate() == null) return null;
  DateSchedule schedule =
   viewer.getJobs().findSchedule(pm, c);
  if (schedule == null) return null;
  List<LocalDate> dates = schedule.getDates();
  int ct = 0;
  if (dates.isEmpty()) return null;
  long sd = d.getDate().toEpochDay();
  // The window is (sd − 365, sd]: for epoch day 1000, days 636 to 1000 count and day 635 does not.
  // A count of zero still gives 1.0.
  long th = sd - DAYS;
  for (LocalDate lo: dates) {
   long l = lo.toEpochDay();
   if (l > th && l <= sd) ct++;
  }
  if (ct == 0) return Magnitude.of(1.0);
  return Magnitude.of((double) ct);
 }
 // -------------------------------------------------------------------
 // lookup()
 // -------------------------------------------------------------------
 private Magnitude lookup(MindMapNode key, AssetNode sym, Section section) {
  if (section == null) section = Section.EMPTY;
  Map<AssetNode,Map<Section,Magnitude>> m2 = m.get(key);
  if (m2 == null) return null;
  Map<Section,Magnitude> m3 = m2.get(sym);
  if (m3 == null) return null;
  return m3.get(section);
 }
}
