package app.tree;

/** Map key pairing a target with a condition; the hash code is cached. */
class ModifierKey {
	
	private MindMapNode target;
	private AssetNode condition;
	private int cachedHash;
	
	private ModifierKey() {
		// uninitialised instance
	}
	
	ModifierKey(MindMapNode target, AssetNode condition) {
		set(target, condition);
	}
	
	/** Copy constructor */
	ModifierKey(ModifierKey that) {
		set(that.target, that.condition);
	}
	
	/** Initialise attributes. */
	void set(MindMapNode target, AssetNode condition) {
		this.target = target;
		this.condition = condition;
		this.cachedHash = 0;
	}
	
	@Override public boolean equals(Object that) {
		if (this == that) return true;
		if (that == null || this.getClass() != that.getClass()) return false;
		
		ModifierKey key = (ModifierKey) that;
		if (target != null ? !target.equals(key.target) : key.target != null) return false;
		if (condition != null ? !condition.equals(key.condition) : key.condition != null) return false;
		
		return true;
	}
	
	@Override public int hashCode() {
		if (cachedHash == 0) {
			cachedHash = (target != null ? target.hashCode() : 0);
			cachedHash = 31 * cachedHash + (condition != null ? condition.hashCode() : 0);
		}
		
		return cachedHash;
	}
	
	/**
	 * Creates an empty key.
	 * @param isPrivate tag used to restrict access to this constructor
	 * @see PrivateTag
	 */
	ModifierKey(PrivateTag isPrivate) {
		this();
	}
	
	static MindMapNode getTarget(ModifierKey key) {
		return key.target;
	}
	
	static AssetNode getCondition(ModifierKey key) {
		return key.condition;
	}
	
}
