package app.tree;

/** Marks a table model whose rows a chain writer can write out (see {@link ChainWriter}). */
public interface Exportable {
}
