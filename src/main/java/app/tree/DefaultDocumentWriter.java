package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The service the program uses unless another is set: it holds the symbol
 * models, the item catalogs and the resource index, and reads the models from
 * the program's data file.
 */
class DefaultDocumentWriter extends DocumentWriter {

	private final SymbolRegistry primaryModel = new SymbolRegistry();
	private final SymbolRegistry secondaryModel = new SymbolRegistry();
	private final NodeTree primaryView = new NodeTree();
	private final NodeTree secondaryView = new NodeTree();
	private final NodeTree tertiaryView = new NodeTree();
	private final ResourceIndex controller = new ResourceIndex();

	@Override
	public SymbolRegistry getPrimaryModel() {
		return primaryModel;
	}

	@Override
	public SymbolRegistry getSecondaryModel() {
		return secondaryModel;
	}

	@Override
	public NodeTree getPrimaryView() {
		return primaryView;
	}

	@Override
	public NodeTree getSecondaryView() {
		return secondaryView;
	}

	@Override
	public NodeTree getTertiaryView() {
		return tertiaryView;
	}

	@Override
	public ResourceIndex getController() {
		return controller;
	}

	/** Reads the symbol models from the data file. */
	@Override
	public void writeFile(File file, GraphicsConfiguration config) throws IOException, CodedException {
		ElementNode root;
		try {
			// Parse errors become a CodedException naming the file. I/O errors pass through
			// unchanged.
			root = ModelLoader.load(file);
		}
		catch (ParseException2 e) {
			throw new CodedException(file.getName(), e.getMessage());
		}
		// Both models load from the same parsed root.
		primaryModel.load(root, null);
		secondaryModel.load(root, null);
	}

	/** Applies the scope entries of the data file to the symbols read before. */
	@Override
	public void saveFile(File outFile, GraphicsConfiguration config) {
		SymbolRegistry.loadFile(outFile);
	}

	/** Writes the names of the primary model, sorted, under a first line naming the template. */
	@Override
	public void exportFile(File file, String template, String baseName, ExportContext context, GraphicsConfiguration config) {
		// Sorts a copy, so the model's names stay as they are.
		List<String> names = new ArrayList<String>(primaryModel.getNameMap().keySet());
		Collections.sort(names);
		// Creates the file, or empties an existing one, before writing.
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			// The first line is the template and the base name, separated by one space.
			out.println(template + " " + baseName);
			for (String name : names)
				out.println(name);
		}
		catch (IOException e) {
			// Write errors are shown to the user, not thrown to the caller.
			MessageDialogs.showException(file.getName(), e);
		}
	}
}
