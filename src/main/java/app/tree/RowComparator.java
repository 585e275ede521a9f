/*
 * Orders cards highest first for one section: by rate level in mode one, otherwise by bonus value.
 */
package app.tree;

import java.util.Comparator;

class RowComparator implements Comparator<Card> {
  final SectionReporter owner;

  public RowComparator(SectionReporter reporter, Section phase) {
    this.owner = reporter;
    this.basis = phase;
  }

  private final Section basis;
  @Override
  public int compare(final Card a, final Card b) {
    if (SectionReporter.getSettings(owner).isModeOne()) {
      final int orderA = a.rate(basis).getLevel();
      final int orderB = b.rate(basis).getLevel();
      // The reversed result puts larger values first. For example, levels 3 and 1 give -1, so a
      // comes before b.
      if (orderA > orderB)
        return -1;
      if (orderA < orderB)
        return 1;
      return 0;
    }
    final double scoreA = a.bonusWith(basis).asDouble();
    final double scoreB = b.bonusWith(basis).asDouble();
    if (scoreA > scoreB)
      return -1;
    if (scoreA < scoreB)
      return 1;
    // Equal values give 0.
    return 0;
  }
}
