package app.tree;

/** The face of a card that an asset's binding draws: its {@link Action}. */
public interface AssetFace extends Face {
}
