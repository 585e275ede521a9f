package app.tree;

/** A topic whose items carry a flag (control, question, see) read with them, which a rule read for an item sets again. */
interface FlaggedTopic {
}
