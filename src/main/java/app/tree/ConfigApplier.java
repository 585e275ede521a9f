package app.tree;

import java.util.Map;

/**
 * Applies the options that a report template's element sets in its attributes
 * (title, label, format, style...) to a template context, for the elements
 * that the context reaches after it.
 */
final class ConfigApplier {

    private ConfigApplier() {
    }

    /** Sets each option named by an attribute; other attributes are the element's own. */
    static void applyAttributes(ConfigSource source, Map<String, String> attributes) {
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            String value = e.getValue();
            // Matching ignores case, so "Title" and "TITLE" both set the title. Keys that name no
            // option fall to default and are left to the element. If two keys differ only in case,
            // the one the map yields last wins.
            switch (e.getKey().toLowerCase()) {
            case "title":
                source.setTitle(value);
                break;
            case "value":
                source.setValue(value);
                break;
            case "level":
                source.setLevel(value);
                break;
            case "separator":
                source.setSeparator(value);
                break;
            case "scope":
                source.setScope(value);
                break;
            case "prefix":
                source.setPrefix(value);
                break;
            case "label":
                source.setLabel(value);
                break;
            case "caption":
                source.setCaption(value);
                break;
            case "owner":
                source.setOwner(value);
                break;
            case "format":
                source.setFormat(value);
                break;
            case "style":
                source.setStyle(value);
                break;
            case "mode":
                source.setMode(value);
                break;
            default:
                break;
            }
        }
    }

    /** An element that only sets options: they hold in the context around it. */
    static void apply(ConfigSource source) {
        ExportContext outer = source.getParent();
        ConfigSource target = outer instanceof ConfigSource ? (ConfigSource) outer : source;
        applyAttributes(target, source.getElement().getAttributes());
    }
}
