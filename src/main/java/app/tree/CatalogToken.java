package app.tree;

/**
 * Token
 */
class CatalogToken
{
}
