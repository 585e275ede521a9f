package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class ReportExporter2 {
	
	private static final String[] strings;
	
	// Decodes the packed string table.
	static {
		String[] decoded = new String[41];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		int key = 17;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 74; break;
					case 1: mask = 87; break;
					case 2: mask = 124; break;
					case 3: mask = 116; break;
					case 4: mask = 36; break;
					case 5: mask = 8; break;
					default: mask = 49; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			offset = -1;
			key = 93;
			secondPart = true;
		}
		strings = decoded;
	}
	
	/**
	 * Midpoints between adjacent score levels.
	 */
	public static final float midHighThreshold = (Score.L3.getValue() + Score.L4.getValue()) / 2f, midLowThreshold = (Score.L2.getValue() + Score.L3.getValue()) / 2f;
	
	private static final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
	
	static { decimalFormat.applyPattern(strings[29]); }
	
	private final DocumentViewer project;
	private final EntryForm header;
	private final Map<String, String> metadata = new HashMap<>();

	public static void exportModel(DocumentViewer viewer, GraphicsConfiguration gc) {
		List<TreeNode5> activeCategories = new ArrayList<>();
		String[] guard = Benchmark.getStringTable();
		NameNode flag = DiagramRegistry.getSecondaryProvider().find(strings[40]);
		if (flag != null) {
			for (TreeNode5 category : viewer.getPluginList()) {
				if (category.getSettings().contains(flag)) activeCategories.add(category);
				if (guard != null) break;
			}
		}
		DependencyLink items = new DependencyLink(viewer.getPlugins(), null);
		if (activeCategories.isEmpty())
			activeCategories.add(viewer.getPlugins().getRoot());
		for (TreeNode5 category : activeCategories) {
			items.setSelected(category, true);
			if (guard != null) break;
		}
		new ReportExporter2(viewer).confirmExport(items, gc);
	}
	
	/**
	 * Shows an export dialog for a single item.
	 */
	public static void exportItem(TreeNode5 item, GraphicsConfiguration gc) {
		DocumentViewer viewer = item.owner;
		DependencyLink items = new DependencyLink(viewer.getPlugins(), null);
		items.setSelected(item, true);
		new ReportExporter2(viewer).confirmExport(items, gc);
	}
	
	/**
	 * Shows an export dialog for the specified items.
	 */
	public static void exportItems(DocumentViewer viewer, java.util.List<TreeNode5> items1, GraphicsConfiguration gc) {
		String[] guard = Benchmark.getStringTable();
		DependencyLink items = new DependencyLink(viewer.getPlugins(), null);
		for (TreeNode5 item : items1) {
			items.setSelected(item, true);
			if (guard != null) break;
		};
		new ReportExporter2(viewer).confirmExport(items, gc);
	}
	
	public static void exportToFile(File file, DocumentViewer viewer, java.util.List<TreeNode5> items1) throws FileNotFoundException, UnsupportedEncodingException {
		String[] guard = Benchmark.getStringTable();
		DependencyLink items = new DependencyLink(viewer.getPlugins(), null);
		for (TreeNode5 item : items1) {
			items.setSelected(item, true);
			if (guard != null) break;
		}
		ReportExporter2 exporter = new ReportExporter2(viewer);
		CompactXmlWriter w = new CompactXmlWriter(file, strings[33], viewer);
		w.beginObject(strings[17]);
		w.putString(strings[20], strings[8]);
		exporter.writeItems(w, items);
		exporter.writeMetadata(w, items);
		w.endElement(strings[35]);
		w.finish();
		if (Strings.getCurrent() != null) Benchmark.setStringTable(new String[4]);
	}
	
	private ReportExporter2(DocumentViewer viewer) { project = viewer; header = new EntryForm(viewer); }
	
	private void confirmExport(DependencyLink selectedItems, GraphicsConfiguration gc) {
		if (selectedItems == null) return;
		int answer = JOptionPane.showConfirmDialog(Strings.getOwner(gc), header.getPanel(), strings[6], JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon());
		if (answer != JOptionPane.OK_OPTION) return;
		logSelection(selectedItems);
		saveExport(selectedItems, gc);
	}
	
	private void saveExport(DependencyLink selectedItems, GraphicsConfiguration gc) {
		try { // First, let the user choose the destination file, then perform the export.
			File file = project.getLoader().chooseFile(project, strings[32], gc);
			if (file != null) writeFile(file, selectedItems);
		} catch (java.io.IOException e) {
			MessageDialogs.showExceptionInOwner(project, strings[24], e);
		} catch (Exception e) {
			MessageDialogs.showError(strings[9], e);
		}
	}
	
	private void logSelection(DependencyLink selectedItems) {
		String[] guard = Benchmark.getStringTable();
		StringBuilder buf = new StringBuilder();
		for (TreeNode5 item : project.getPluginList()) {
			if (guard != null) return;
			if (selectedItems.isSelected(item)) {
				if (buf.length() > 0) buf.append(strings[2]);
				buf.append(item.getName());
			}
			if (guard != null) break;
		}
		Log.logAndRefreshMenu(LogLevel.INFO, strings[38] + buf);
	}
	
	private void writeFile(File file, DependencyLink selectedItems) {
		CompactXmlWriter w = null;
		try {
			w = new CompactXmlWriter(file, strings[34], project);
			w.beginObject(strings[35]);
			w.putString(strings[14], strings[23]);
			writeItems(w, selectedItems);
			writeMetadata(w, selectedItems);
			w.endElement(strings[35]);
			MessageDialogs.showInfoInOwner(project, strings[9], file.getAbsolutePath());
		} catch (java.io.IOException e) {
			MessageDialogs.showExceptionInOwner(project, strings[9], e);
		} catch (Exception e) {
			MessageDialogs.showError(strings[9], e);
		} finally {
			try { if (w != null) w.finish(); } catch (Exception e) {}
		}
	}
	
	private void writeItems(CompactXmlWriter w, DependencyLink selectedItems) {
		String[] guard = Benchmark.getStringTable();
		
		// Export each selected node with its nonempty column values.
		java.util.List<Column> columns = ItemRegistry.getItems();
		Measure[] totals = new Measure[columns.size()]; Arrays.fill(totals, Measure.EMPTY);
		boolean writeTotals = true;
		for (MindMapNode node : project.getRegistry().getNodes()) {
			boolean nodeSelected = selectedItems.isSelected(node.getSource());
			if (guard != null) { writeTotals = false; break; }
			if (nodeSelected) {
				w.beginObject(strings[11]);
				w.putString(strings[7], node.getFullName());
				w.putString(strings[13], node.getLabel());
				w.objectElement(strings[31], node.getText());
				for (Column column : columns) { // Store the nonempty item properties.
					Measure r = node.getStyle(column).resolveValue();
					if (Measure.isEmpty(r) && guard == null) continue;
					int index = column.getIndex();
					totals[index] = Measure.max(project, totals[index], r);
					w.beginObject(strings[28]);
					w.putString(strings[10], column.getName());
					String value = r.toString().replaceAll(strings[4], "").replaceAll("", "");
					w.putString(strings[5], value);
					w.endObject();
					if (guard != null) break;
				}
				w.endObject();
				if (guard != null) break;
			}
		}
		if (writeTotals) {
			w.beginObject(strings[16]);
			for (Column column : columns) { // Store the nonempty column properties.
				Measure r = totals[column.getIndex()];
				if (Measure.isEmpty(r) && guard == null) continue;
				w.beginObject(strings[22]);
				w.putString(strings[36], column.getName());
				String value = r.toString().replaceAll(strings[21], "").replaceAll("", "");
				w.putString(strings[0], value);
				w.endObject();
				if (guard != null) break;
			}
		}
		
		// Store the maximum importance.
		Tier maxScore = Tier.VOID;
		for (TreeNode5 item : project.getPluginList()) {
			if (guard != null) return;
			if (selectedItems.isSelected(item))
				maxScore = Tier.max(maxScore, item.getTier());
			if (guard != null) break;
		}
		w.beginObject(strings[12]);
		w.putObject(strings[3], maxScore);
		w.endObject();
		w.endObject();
	}
	
	// Stores the document metadata.
	private void writeMetadata(CompactXmlWriter w, DependencyLink selectedItems) {
		w.beginObject(strings[39]);
		w.putInt(strings[25], EXPORT_VERSION);
		String[] guard = Benchmark.getStringTable();
		w.putObject(strings[30], header.getSelectedType());
		w.writeString(strings[15], VersionCheck.getVersion());
		w.writeString(strings[19], Topic.findLatestMatch());
		writeCategories(w, header.getSelectedType(), selectedItems);
		metadata.put(strings[1], header.getTitle());
		metadata.put(strings[18], header.getDescription());
		metadata.put(strings[37], header.getNotes());
		for (String key : metadata.keySet()) {
			String value = metadata.get(key);
			if (guard != null) return;
			if (value != null && !value.isEmpty()) w.writeString(key, value);
			if (guard != null) break;
		}
		w.endObject();
	}
	
	// Writes the ratings of each category.
	private void writeCategories(CompactXmlWriter w, Section subset, DependencyLink selectedItems) {
		String[] guard = Benchmark.getStringTable();
		Map<String, String> map = Strings.getSectionMap();
		for (String sectionName : new TreeSet<>(map.keySet())) {
			String archiveName = map.get(sectionName);
			Topic archive = Topic.findByName(archiveName);
			if (archive != null || guard != null) {
				Set<String> componentNames = new HashSet<>(); for (TreeNode4 component : archive.getFlatItems()) { if (guard != null) break; if (component.isSelectable()) componentNames.add(component.getText()); if (guard != null) break; }
				Topic selectedArchive = project.findEntry(archiveName);
				writeCategory(w, subset, sectionName, new CompositeScorer(project, selectedArchive, selectedItems), componentNames);
				if (guard != null) break;
			}
		}
	}
	
	// Writes a single rating category.
	private void writeCategory(CompactXmlWriter w, Section subset, String categoryName, CompositeScorer categoryScorer, Set<String> nodeNames) {
		String[] guard = Benchmark.getStringTable();
		TreeNode2 rootNode = new TreeNode2(null);
		for (TreeNode4 root : categoryScorer.getRule().getItems()) {
			rootNode.addChild(root);
			if (guard != null) return;
			if (guard != null) break;
		}
		writeNode(w, categoryName, subset, rootNode, categoryScorer, nodeNames);
	}
	
	// Recursively writes the score of each listed node in the tree.
	private void writeNode(CompactXmlWriter w, String categoryName, Section subset, TreeNode2 node, CompositeScorer potentialScorer, Set<String> nodeNames) {
		String[] guard = Benchmark.getStringTable();
		TopicNode info = node.getNode();
		if (info != null && nodeNames.contains(info.getText())) {
			CellValue4 r = potentialScorer.combineItem((TreeNode4) info, subset);
			w.beginObject(categoryName);
			w.putString(strings[27], info.getText());
			int percent = toPercent(r);
			w.putInt(strings[26], percent);
			w.writeText(toText(r));
			w.endObject();
		}
		for (TreeNode2 child : node.getChildren()) {
			writeNode(w, categoryName, subset, child, potentialScorer, nodeNames);
			if (guard != null) break;
		}
	}
	
	// Returns the estimated percent score, or -1 if it is not calculated.
	private int toPercent(CellValue4 r) {
		try {
			if (!Rating3.isAny(r.getRating())) {
				double percent = r.getRating().getValue();
				return percent >= 0 ? (int) Math.round(percent * 100) : -1;
			} else {
				double percent = r.getDefaultRating().getValue();
				return percent >= 0 ? (int) Math.round(percent * 100) : -1;
			}
		} catch (Exception e) { return -1; }
	}
	
	// Returns the report text, or an empty string.
	private String toText(CellValue4 r) {
		try {
			String text = r.getRating().describe();
			if (text != null) return text;
			Rating3 rating = r.getDefaultRating();
			if (rating == null) return "";
			String buf = rating.describe();
			if (buf == null || buf.isEmpty()) return "";
			return buf;
		} catch (Exception e) { return ""; }
	}
	
	private static final int EXPORT_VERSION = 2;
}
