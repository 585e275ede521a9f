package app.tree;

/**
 * Reads the settings of a report template's elements under the name that the
 * reports use: SettingsParser, whose readers it inherits.
 */
public class ConfigHelper extends SettingsParser {
}
