/*
 * Empty class with no members. TreeSelectionHandler5 takes an instance of it as an extra
 * constructor argument.
 */
package app.tree;

class SyntheticTag3 
{}
