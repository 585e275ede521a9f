/*
 * Empty class whose type is a parameter of PasswordKeyListener's second constructor.
 */
package app.tree;

class AccessTag4 {}
