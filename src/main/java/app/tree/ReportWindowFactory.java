package app.tree;

/** Marks the package-wide constructor of HighlightListener apart from its private one. */
class ReportWindowFactory {
}
