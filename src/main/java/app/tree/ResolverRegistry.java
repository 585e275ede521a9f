/*
 * Keeps a static map from category to a list of rule matchers. register replaces any same-named
 * entry, ignoring case, and appends the new matcher at the end. find returns the first matcher
 * when no name is given, otherwise the first case-insensitive name match. It returns null for an
 * unknown or empty category.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResolverRegistry {

    private static final Map<String, List<RuleMatcher>> registry = new HashMap<>();

    public static void register(RuleMatcher rule) {
        if (rule == null) {
            return;
        }

        String category = rule.getCategory();
        List<RuleMatcher> rules = registry.get(category);
        if (rules == null) {
            rules = new ArrayList<>();
            registry.put(category, rules);
        }

        String ruleName = rule.getName();
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException. For example, registering "Alpha"
        // over "ALPHA" drops the old entry and puts the new one last.
        List<RuleMatcher> found = new ArrayList<>();
        for (RuleMatcher item : rules) {
            if (ruleName.equalsIgnoreCase(item.getName())) {
                found.add(item);
            }
        }
        rules.removeAll(found);
        rules.add(rule);
    }

    public static List<RuleMatcher> lookup(String category) {
        // Returns the stored list itself, or null for a category never registered.
        return registry.get(category);
    }

    public static RuleMatcher find(String category, String name) {
        List<RuleMatcher> rules = registry.get(category);
        if (rules == null || rules.isEmpty()) {
            return null;
        }

        if ((name == null) || (name.isEmpty())) {
            return rules.get(0);
        }

        for (RuleMatcher rule : rules) {
            if (name.equalsIgnoreCase(rule.getName())) {
                return rule;
            }
        }
        return null;
    }
}
