package app.tree;

/** The message dialogs under the name that the entry, report and run code calls them by. */
class ErrorDialogs extends MessageDialogs {
}
