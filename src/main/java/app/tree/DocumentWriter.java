/*
 * Declares the operations a document back end supplies: two SymbolRegistry models, three NodeTree
 * views, a ResourceIndex controller, and three ways to write output, each taking a
 * GraphicsConfiguration.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

public abstract class DocumentWriter 
{
	public abstract SymbolRegistry 	getPrimaryModel();
	public abstract SymbolRegistry 	getSecondaryModel();
	public abstract NodeTree 		getPrimaryView();
	public abstract NodeTree 		getSecondaryView();
	public abstract NodeTree 		getTertiaryView();
	public abstract ResourceIndex  	getController();
	public abstract void 			saveFile(File outFile, GraphicsConfiguration config);
	/**
	 * The only output method that declares checked exceptions; saveFile and exportFile declare
	 * none.
	 */
	public abstract void 			writeFile(File file, GraphicsConfiguration config) throws IOException, CodedException;
	public abstract void 			exportFile(File file, String template, String baseName,
											   ExportContext printSet, GraphicsConfiguration config);
};
