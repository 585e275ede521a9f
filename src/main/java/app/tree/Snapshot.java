/*
 * Plain holder of a balance, two measures and a rating.
 */
package app.tree;

public class Snapshot  {
	public Magnitude balance;
	Measure total;
	Rating2 rateInfo;
	Measure subtotal;
}
