package app.tree;

/** The program's translations under the name some callers use; see {@link Translations}. */
class Translator extends Translations {
}
