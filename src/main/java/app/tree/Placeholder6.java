/*
 * Empty package-private class with no members or behavior.
 */
package app.tree;

class Placeholder6 {

}
