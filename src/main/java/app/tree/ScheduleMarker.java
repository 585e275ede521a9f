/*
 * Package-private empty class with no fields or methods.
 */
package app.tree;

class ScheduleMarker {
}
