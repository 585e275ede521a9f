package app.tree;

/** The debug log under the name some callers use; see {@link DebugLog}. */
class Debug extends DebugLog {
}
