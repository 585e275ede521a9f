/*
 * Wraps an AssetNode and delegates toString to it for display.
 */
package app.tree;

public class ContentWrapper {
    private AssetNode content;

    ContentWrapper(AssetNode content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
