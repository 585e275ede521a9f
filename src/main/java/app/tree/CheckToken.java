package app.tree;

/**
 * Token
 */
class CheckToken
{ 
}
