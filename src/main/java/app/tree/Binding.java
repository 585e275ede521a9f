package app.tree;

/**
 * Values cached for one section.
 */
class Binding {

    /** Owning table */
    final BindingTable owner;
    /** Value of level A */
    private final Attribute attribute;
    /** Value of level B */
    private final Modifier modifier;
    /** Value of level C */
    private final TertiaryScore flag;

    Binding(BindingTable context, Attribute attribute, Modifier modifier, TertiaryScore flag) {
        this.owner = context;
        this.attribute = attribute;
        this.modifier = modifier;
        this.flag = flag;
    }

    static Attribute getAttribute(Binding column) {
        return column.attribute;
    }

    static Modifier getModifier(Binding column) {
        return column.modifier;
    }

    static TertiaryScore getFlag(Binding column) {
        return column.flag;
    }

}
