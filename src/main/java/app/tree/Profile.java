package app.tree;

/** The view a clause builds of itself; it tells which catalogs it supports. */
public interface Profile {

	/** Whether the view supports the catalog with this key. */
	boolean supports(String catalogKey);
}
