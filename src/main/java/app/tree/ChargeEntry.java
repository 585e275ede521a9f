/*
 * Plain holder pairing a key and schedule with a rate and amount.
 */
package app.tree;

public class ChargeEntry {
    Key key;
    Rating2 schedule;
    public Magnitude rate;
    Measure amount;
}
