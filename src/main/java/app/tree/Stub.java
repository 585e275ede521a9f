/*
 * Empty type; InputListener accepts one as an ignored constructor argument.
 */
package app.tree;

class Stub {}
