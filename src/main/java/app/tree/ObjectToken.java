package app.tree;

/**
 * Token
 */
class ObjectToken
{ 
}
