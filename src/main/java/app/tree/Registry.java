package app.tree;

/**
 * The program's registry of catalogs, providers and recent items under the
 * name that the reports use: DiagramRegistry, whose members it inherits.
 */
public class Registry extends DiagramRegistry {

	/** Whether the primary symbol model, which seeds default entries, has been read. */
	public static boolean hasDefaults() {
		return getPrimaryProvider().isLoaded();
	}

	/** The primary symbol model. */
	public static SymbolRegistry getProvider() {
		// getProvider and getSymbols both return the inherited primary provider.
		return getPrimaryProvider();
	}

	public static SymbolRegistry getSymbols() {
		return getPrimaryProvider();
	}
}
