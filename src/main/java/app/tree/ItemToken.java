package app.tree;

/**
 * Token
 */
class ItemToken
{ 
}
