package app.tree;

/** Tag type of the constructor that lets a help dialog create its {@link HideOnCloseListener}. */
class HelpOwner {
}
