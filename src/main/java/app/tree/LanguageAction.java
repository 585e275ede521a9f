package app.tree;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Entry of the language menu: makes the given language (an ISO code, or
 * empty for the system's language) the default and refreshes all windows.
 */
class LanguageAction extends AbstractAction {

    final ActivationTarget owner;
    private final Locale locale;

    LanguageAction(ActivationTarget owner, String language) {
        this.owner = owner;
        // Empty means the default locale when the entry is built, not when it is chosen.
        this.locale = language.isEmpty() ? Locale.getDefault() : new Locale(language);
        // Named in its own language, so "de" shows as "Deutsch".
        putValue(NAME, locale.getDisplayLanguage(locale));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Locale.setDefault(locale);
        // Both defaults are set before the refresh so rebuilt components pick up the new language.
        JComponent.setDefaultLocale(locale);
        WindowRegistry.refreshAll();
    }
}
