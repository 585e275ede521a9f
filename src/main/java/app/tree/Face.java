package app.tree;

/**
 * What a {@link Card} is drawn for: the {@link Action} a binding ties to a node.
 * The registry collects the faces of the rendered cards as actions.
 */
public interface Face {
}
