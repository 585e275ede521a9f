/*
 * Holds running totals for one (row, column) pair: each `accumulate` call pulls a point measure, a
 * style and an area measure from a record, adds the two measures to their sums and keeps the
 * larger style through `Rating2.maxOf`.
 */
package app.tree;

class RecordGroup
{
  final DocumentViewer source;
  final MindMapNode key;
  final AssetNode group;
  final Section options;
  /**
   * Starts as null, so the first `accumulate` passes null as the running value to `Measure.sum`.
   */
  Measure accumulated;
  ColorScale extras;
  Measure accumulatedAlt;

  private RecordGroup(MindMapNode key, AssetNode group, Section options)
  {
    this.source = key.map;
    this.key = key;
    this.group = group;
    this.options = options;
  }

  public void accumulate(Object rec) {
    Measure h = RowFilter.getEntryPoint(rec, options);
    this.accumulated = Measure.sum(this.source, this.accumulated, h);
    ColorScale x = RowFilter.getEntryStyle(rec, options);
    this.extras = Rating2.maxOf(this.extras, x);
    Measure a = RowFilter.getEntryArea(rec, options);
    this.accumulatedAlt = Measure.sum(this.source, this.accumulatedAlt, a);
  }

  /**
   * The marker argument is ignored; this is the constructor package code calls, passing null.
   */
  RecordGroup(MindMapNode row, AssetNode column, Section ctx, SyntheticMarker2 paramSyntheticMarker2) {
    this(row, column, ctx);
  }
}
