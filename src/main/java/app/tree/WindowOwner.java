package app.tree;

/** The owner of a frame that a {@link CloseFrameAdapter} closes on a mouse press. */
class WindowOwner {
}
