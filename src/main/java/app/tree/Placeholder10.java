package app.tree;

/**
 * Empty placeholder.
 */
class Placeholder10{
}
