package app.tree;

import java.util.Locale;

/** The language settings of {@link Translations} under the name some callers use. */
class LocaleSettings extends Translations {

	/** The locale to fall back on when a configured one can't be made. */
	static Locale getDefaultLocale() {
		// Hands back the locale inherited from Translations, unchanged.
		return getLocale();
	}
}
