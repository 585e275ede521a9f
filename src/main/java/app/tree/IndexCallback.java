/*
 * Single-method callback that receives one int index, usable with lambdas.
 */
package app.tree;

public interface IndexCallback {
  void accept(int index);
}
