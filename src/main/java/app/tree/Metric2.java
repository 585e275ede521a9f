/*
 * Holds one measured value together with its viewer and an integer kind. The value's short text is
 * formatted once, in the constructor, and `toString` shows the label that `ScaleTable` gives for
 * the kind.
 */
package app.tree;

public class Metric2 {

    final DocumentViewer type;
    final int kind;
    final double value;
    private final String text;


    // ── Construtor ────────────────────────────────────────────────────────
    public Metric2(DocumentViewer type, int kind, double value)
    {
        this.type = type;
        this.kind = kind;
        this.value = value;
        text = NumberText.formatShort(value);
    }

    public String getText()
    {
        return text;
    }
    // ── Exibicao ──────────────────────────────────────────────────────────
    @Override
    public String toString()
    {
        return ScaleTable.labelOf(kind);
    }

}
