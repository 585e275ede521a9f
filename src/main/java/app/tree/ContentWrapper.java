package app.tree;

public class ContentWrapper {
    private AssetNode content;

    @Override
    public String toString() {
        return content.toString();
    }
}
