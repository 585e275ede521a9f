package app.tree;

/** What a node of the grouping view's tree stands for (see {@link TreeNodeData}). */
public enum EntryKind {
    /** Root of the tree grouped by layers. */
    ASSET_TREE,
    /** Root of the tree grouped by threats. */
    THREAT_TREE,
    /** A zone type (a category of zones). */
    LP_TYPE,
    /** A zone. */
    LPD,
    /** A layer. */
    LAYER,
    /** An asset with its threats, attribute values and children. */
    G_BY_ASSET,
    /** A threat with the assets it reaches. */
    G_BY_THREAT,
    /** An asset. */
    ASSET,
    /** A link of an asset to a threat, directly or through a zone. */
    AZ,
    /** An attribute value. */
    AV,
    /** An attribute value whose template names a threat. */
    AVT
}
