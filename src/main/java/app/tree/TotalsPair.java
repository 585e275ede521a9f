/*
 * Feeds every amount to two running averages, so debit and credit report the same value; each read
 * passes 0.0 as the fallback.
 */
package app.tree;

// -----------------------------------------------------------------------
// TotalsPair — debit + credit accumulator fed with the same amounts
// -----------------------------------------------------------------------
class TotalsPair {
  RunningAverage debit = new RunningAverage();
  RunningAverage credit = new RunningAverage();
  TotalsPair() {}
  void add(double amount) {
    debit.add(amount);
    credit.add(amount);
  }
  double getDebit() {
    return debit.average(0.0);
  }
  double getCredit() {
    return credit.average(0.0);
  }
}
