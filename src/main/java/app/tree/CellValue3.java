/*
 * Holds the text of one cell, read from the history when the cell is created, and records whether
 * a later setText changed it.
 */
package app.tree;

/**
 * Отображение выбранного значения в ячейке конкретного аттрибута.
 */
class CellValue3 {

    private final TreeNode5 key;
    private final Section column;
    /**
     * Текущее значение ячейки.
     */
    private String text;

    private boolean dirty;

    final CommentPanel owner;

    CellValue3(CommentPanel owner, TreeNode5 key, Section column) {
        this.owner = owner;
        this.key = key;
        this.column = column;
        text = owner.getContext().getHistory().resolveText(key, owner.getGroup(), column);
        dirty = false;
    }

    /**
     * Equal text leaves dirty untouched, and dirty is never cleared, so restoring the original
     * text still counts as edited. A null argument throws NullPointerException.
     */
    void setText(String text) {
        if (text.equals(this.text)) {
            return;
        }
        this.text = text;
        this.dirty = true;
    }

    String getText() {
        return text;
    }

    TreeNode5 getKey() {
        return key;
    }

    Section getColumn() {
        return column;
    }

    boolean isDirty() {
        return dirty;
    }

}
