package app.tree;

/**
 * Token
 */
class SelectionToken
{ 
}
