package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local settings: pairs "name:value" separated by '/', as a definition
 * writes them, under the prefix that names their kind.
 */
public class Settings extends ResourceLocator {
    private final String prefix;
    private final Map<String, String> values = new LinkedHashMap<>();

    private Settings(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public Settings(Settings other) {
        this(other.prefix);
        values.putAll(other.values);
    }

    /** Settings with no value set. */
    static Settings defaults() {
        return new Settings("");
    }

    /** The settings a code holds, or null when a part of it is not a pair "name:value". */
    static Settings parse(String prefix, String code) {
        if (code == null) {
            return null;
        }
        Settings settings = new Settings(prefix);
        for (String part : code.split("/")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            int colon = part.indexOf(':');
            if (colon <= 0) {
                return null;
            }
            settings.values.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
        }
        return settings;
    }

    static Settings create(String prefix, String input) {
        return parse(prefix, input);
    }

    /** The settings written back as a code. */
    public String getCode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }

    public String getValue(String name, String fallback) {
        String v = values.get(name);
        return v != null ? v : fallback;
    }

    @Override
    String getPrefix() {
        return prefix;
    }

    @Override
    String getValue() {
        return getCode();
    }

    /** The more values are set, the more specific the settings are. */
    @Override
    double getWeight() {
        return values.size();
    }

    @Override
    int compareWith(Column column) {
        return getCode().compareToIgnoreCase(column.getName());
    }
}
