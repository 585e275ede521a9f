package app.tree;

/** The letter case a report text is shown in; see {@link Strings#applyCase(String, Enum)}. */
public enum CaseMode {
	Upper, Sentence
}
