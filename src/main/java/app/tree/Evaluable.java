package app.tree;

/** Something a result is worked out for from item states: a catalog item or a group of workflow steps. */
public interface Evaluable {
}
