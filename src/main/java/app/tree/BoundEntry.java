package app.tree;

/**
 * The BoundEntry class links an AssetNode with a Magnitude.
 */
public class BoundEntry {

    private final AssetNode item;
    private Magnitude bound;
    public BoundEntry(AssetNode slot, Magnitude mag) {
        this.item = slot;
        this.bound = mag;
    }
    public AssetNode getItem(){
        return item;
    }
    @Override
    public String toString(){
        return item.toString();
    }

    public void setBound(Magnitude mag) {
        bound = mag;
    }

    // Raises the bound when the given value is larger than the current one.
    public void growBound(float value) {
        if(value>bound.getValue()){
            bound = Magnitude.of(value);
        }
    }
}
