/*
 * Holds one nesting level of a ScriptContext: the element name, a dotted path built from the
 * enclosing frame's path, a map of variables and a single value slot.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class ContextFrame {

    String name;
    String path;
    Object value;
    Map<String, Object> variables;
    final ScriptContext context;

    ContextFrame(ScriptContext ctx, ContextFrame parent, String tag) {
        Strings[] sg = ScriptContext.getFlags();
        this.context = ctx;
        this.variables = new HashMap<String, Object>();
        this.name = tag;
        if (parent == null && sg == null) {
            this.path = tag;
        } else {
            this.path = parent.path + "." + tag;
        }
        if (Strings.peekStrings() != null) {
            ScriptContext.setFlags(new Strings[2]);
        }
    }

    /**
     * Root frame: empty name and path, so it needs no parent.
     */
    ContextFrame(ScriptContext ctx) {
        this.context = ctx;
        this.variables = new HashMap<String, Object>();
        this.name = "";
        this.path = "";
    }
}
