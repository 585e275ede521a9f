/*
 * Empty type, used here only as the parameter that selects `RecordGroup`'s package-level
 * constructor.
 */
package app.tree;

class SyntheticMarker2
{
}
