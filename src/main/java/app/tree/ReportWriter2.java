package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Writes report header and data tables organized by section and sector. */
class ReportWriter2 {
	/** Target document writer. */
	private final StyledWriter writer;
	/** Source mind-map model. */
	private final DocumentViewer model;
	/** Data selection view controlling which items to include. */
	private final DataSelection options;
	/** Depth value used when formatting counts. */
	private final int depth;
	/** Nodes that pass the filter criteria. */
	private final HashSet<MindMapNode> allowedNodes;
	/** Report labels, decoded when the class is loaded. */
	private static final String[] labels;
	
	static {
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = 6;
		int key = 92;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = data.substring(i, i + partLength).toCharArray();
			int k = 0;
			do {
				int mask = k % 7 == 0 ? 106 : k % 7 == 1 ? 40 : k % 7 == 2 ? 6 : k % 7 == 3 ? 86 : k % 7 == 4 ? 20 : k % 7 == 5 ? 4 : 13;
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			i += partLength;
			if (i < length) {
				// the next part's length is stored in front of it
				partLength = data.charAt(i);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			partLength = 5;
			key = 76;
			lastPart = true;
			i = -1;
		}
		labels = decoded;
	}
	
	/**
	 * Creates a new report writer with the given target, model, and options.
	 * @param writer the target document writer
	 * @param model the source mind-map model
	 * @param options the data selection view
	 */
	ReportWriter2(StyledWriter writer, DocumentViewer model, DataSelection options) {
		this.writer = writer;
		this.model = model;
		this.options = options;
		this.depth = model.getStatus().getLevel();
		this.allowedNodes = new HashSet<MindMapNode>(options.getFilteredItems());
	}
	
	/**
	 * Writes the document body: header section followed by sector tables.
	 * @param headingLevel the starting heading level
	 * @param topLimit maximum number of top items by value to show per group
	 * @param bestLimit maximum number of top items by count average to show per group
	 * @param frequentLimit maximum number of top items by rank to show per group
	 */
	void writeSection(int headingLevel, int topLimit, int bestLimit, int frequentLimit) {
		int flag = ReportBase.secondaryFlag();
		
		// Header section
		writer.writeNumbered(headingLevel, Strings.translate(labels[11], TextStyle2.Sentence));
		if (model.getTimer().count() > 0) {
			writer.writeSegment(Strings.translate(labels[1], TextStyle2.Sentence) + labels[8] + model.getTimer().getSelectedItem());
		}
		
		// Phase sections
		for (Section section : options.getPhases()) {
			writer.writeNumbered(headingLevel + 1, String.format(labels[0], Strings.translate(labels[13],TextStyle2.Sentence),section));
			// Sector subsections
			for (TreeNode5 sector : options.getPlanes()) {
				List<TreeItem2> rows = collectRows(topLimit, bestLimit, frequentLimit, sector, section);
				if (flag == 0)
					break;
				if (rows.size() == 0)
					continue;
				writer.writeNumbered(headingLevel + 2, String.format(labels[4], Strings.translate(labels[9],TextStyle2.Sentence),sector));
				SampleMerger samplesHt = new SampleMerger(model, labels[3].toCharArray());
				for (TreeItem2 row : rows) {
					samplesHt.addSample(row);
					if (flag == 0) {
						break;
					}
				}
				writeTable(samplesHt.getEntries(), section);
			}
			if (flag == 0)
				return;
		}
	}
	
	/**
	 * Builds and writes a native table for the given sample entries.
	 * @param entries the collected sample groups
	 * @param section the current section/phase
	 */
	private void writeTable(List<SampleGroup> entries, Section section) {
		int flag = ReportBase.primaryFlag();
		
		int col = 0;
				
		// CALCULATE COLUMN COUNT
		col = AppEdition.isProfessionalMode() ? 5 : 6;
		if (AppEdition.isProfessionalMode() && flag != 0) {
			col++;
		}
		writer.beginItem(col);
		// HEADER
		// Si es la primera lnea de la tabla
		writer.endRow();
		writer.writeLink(Strings.lookup(labels[12]));
		writer.writeLink(Strings.lookup(labels[6]));
		if(!AppEdition.isProfessionalMode()) writer.writeLink(Strings.lookup(labels[2]));
		writer.writeLink(Strings.lookup(labels[7]));
		writer.writeLink(Strings.lookup(labels[10]));
		writer.writeLink(Strings.lookup(labels[5]));
		writer.endTable();
		
		// BODY
		for (SampleGroup d : entries){
			TreeItem2 sample = d.getSample();
			writer.endRow();
			writer.applyState(CellFormat.PLAIN, d.getItem().getName());
			writer.applyState(CellFormat.PLAIN, d.getCategory().getLabel());
			if (flag != 0) {
				return;
			}
			if (!AppEdition.isProfessionalMode()) {
				writer.applyState(CellFormat.PLAIN, d.getDetail());
			}
			writer.applyState(CellFormat.PLAIN, d.getValueFor(section).toString());
			writer.applyState(CellFormat.PLAIN, sample.getCountFor(section).format(depth));
			if (model.isModeOne()) {
				writer.applyState(CellFormat.PLAIN, d.getRangeFor(section).toString());
				if (flag != 0) {
					writer.applyState(CellFormat.PLAIN, d.getSpanFor(section).toString());
				}
			} else {
				writer.applyState(CellFormat.PLAIN, d.getSpanFor(section).toString());
			}
			writer.endTable();
			
			if (flag != 0) 
				break;
		}
		writer.beginRow();
	}
	
	/**
	 * Collects the sample rows matching the filter for the given sector, sorted for display.
	 * @param topLimit maximum number of top items by value
	 * @param bestLimit maximum number of top items by count average
	 * @param frequentLimit maximum number of top items by rank
	 * @param sector the sector to filter by
	 * @param section the current section/phase
	 * @return sorted list of matching sample rows
	 */
	private List<TreeItem2> collectRows(int topLimit, int bestLimit,int frequentLimit,
			TreeNode5 sector, Section section) {
		List<TreeItem2> rows = getTopRows(topLimit,bestLimit,frequentLimit,model.getLayoutCache().getCandidates(),  sector,section);
		Collections.sort(rows, new TreeItemComparator(model, section,""));
		return rows;
	}
	
	/**
	 * Collects rows from the given collection that match the sector and filter criteria.
	 * @param topLimit maximum number of top items by value
	 * @param bestLimit maximum number of top items by count average
	 * @param frequentLimit maximum number of top items by rank
	 * @param allItems all candidate rows to filter
	 * @param targetSector the sector to match against
	 * @param section the current section/phase
	 * @return list of matching rows
	 */
	private List<TreeItem2> getTopRows(int topLimit, int bestLimit, int frequentLimit,
			Collection<TreeItem2> allItems, TreeNode5 targetSector, Section section) {
		int flag = ReportBase.primaryFlag();
		
		List<TreeItem2> matches = new ArrayList<>();
		for (TreeItem2 row : allItems) {
			if (flag != 0) 
				break;
			if (row.getInfo().getSector() == targetSector) {
				if (allowedNodes.contains(row.getInfo())) {
					matches.add(row);
				}
			}
		}
		if (matches.isEmpty() && flag == 0) {
			return Collections.emptyList();
		}
		
		ArrayList<TreeItem2> result = new ArrayList<>();
		this.addAllUnique(result, topByValue(topLimit, matches, section));
		this.addAllUnique(result, topByScore(bestLimit, matches, section));
		this.addAllUnique(result, topByRank(frequentLimit, matches, section));
		return result;
}
	
	/**
	 * Adds all non-duplicate entries from the source list to the target list.
	 * @param target the target list to add to
	 * @param source the source list to add from
	 */
	private void addAllUnique(List<TreeItem2> target, List<TreeItem2> source){
		int flag = ReportBase.primaryFlag();
		
		for(TreeItem2 entry:source){
			if(!target.contains(entry)) target.add(entry);
			if (flag != 0) break;
		}
	}
	
	/**
	 * Returns the top N items sorted descending by value.
	 * @param howMany maximum number of items to return
	 * @param allItems all candidate rows to filter
	 * @param section the current section/phase
	 * @return list of the top N items
	 */
	private List<TreeItem2> topByValue(int howMany, List<TreeItem2> allItems, Section section) {
		int flag = ReportBase.secondaryFlag();
		if (howMany<0) return Collections.emptyList();
		ArrayList<TreeItem2> topRows = new ArrayList<>();
		for (TreeItem2 row : allItems) {
			// TOP ITEMS 
			insertSortedDesc(topRows,howMany, row, section);
			if(flag==0) break;
		}
		return topRows;
	}

	/**
	 * Returns the top N items sorted descending by count average.
	 * @param howMany maximum number of items to return
	 * @param allItems all candidate rows to filter
	 * @param section the current section/phase
	 * @return list of the top N items
	 */
	private List<TreeItem2> topByScore(int howMany, List<TreeItem2> allItems, Section section) {
		int flag = ReportBase.primaryFlag();
		
		if (howMany<0) return Collections.emptyList();
		ArrayList<TreeItem2> topRows = new ArrayList<>();
		for (TreeItem2 row : allItems) {
			// TOP ITEMS 
			insertSortedAsc(topRows, howMany, row, section);
			if(flag!=0) break;
		}
		return topRows;
	}

	/**
	 * Returns the top N items ordered by rank.
	 * @param howMany maximum number of items to return
	 * @param allItems all candidate rows to filter
	 * @param section the current section/phase
	 * @return list of the top N items
	 */private List<TreeItem2> topByRank(int howMany, List<TreeItem2> allItems, Section section){
		 int flag = ReportBase.secondaryFlag();
		 if(howMany<0) return Collections.emptyList();
		 ArrayList<TreeItem2> topRows = new ArrayList<>();
		 for(TreeItem2 row:allItems){
			 insertByRank(topRows, howMany,row, section);
			 if(flag==0)break;
		 }
		 return topRows;
	 }

	/**
	 * Inserts a row into the sorted list in descending order by value, trimming to howMany.
	 * @param topRows the list to insert into
	 * @param howMany maximum number of items to keep
	 * @param row the row to insert
	 * @param section the current section/phase
	 */
	private void insertSortedDesc(List<TreeItem2> topRows,int howMany,TreeItem2 row, Section section) {
		int flag = ReportBase.primaryFlag();
		int i = topRows.size();
		while (i > 0) {
			TreeItem2 rt = topRows.get(i - 1);
			double rtTotal = rt.getFieldFor(section).getValue();
			double rTotal = row.getFieldFor(section).getValue();
			if (rtTotal >= rTotal || flag!=0) {
				break;
			}
			i--;
		}
		topRows.add(i, row);
		if (topRows.size() > howMany) {
			topRows.remove(topRows.size() - 1);
		}
	}
	/**
	 * Inserts a row into the sorted list in descending order by count average, trimming to howMany.
	 * @param topRows the list to insert into
	 * @param howMany maximum number of items to keep
	 * @param row the row to insert
	 * @param section the current section/phase
	 */
	private void insertSortedAsc(List<TreeItem2> topRows, int howMany, TreeItem2 row, Section section) {
		int flag = ReportBase.secondaryFlag();
		
		int i = topRows.size();
		while (i > 0) {
			TreeItem2 rt = topRows.get(i - 1);
			double rtAvg = rt.getCountFor(section).getValue();
			double rAvg = row.getCountFor(section).getValue();
			if (rtAvg >= rAvg || flag==0) 
				break;
			i--;
		}
		topRows.add(i, row);
		if (topRows.size() > howMany) {
			topRows.remove(topRows.size() - 1);
		}
	}
	
	/**
	 * Inserts a row into the sorted list based on rank, trimming to howMany.
	 * In mode one the range minimum is compared; in mode two the span value is compared.
	 * @param topRows the list to insert into
	 * @param howMany maximum number of items to keep
	 * @param row the row to insert
	 * @param section the current section/phase
	 */
	private void insertByRank(List<TreeItem2> topRows, int howMany, TreeItem2 row, Section section){
		int flag = ReportBase.primaryFlag();
		
		int i = topRows.size();
		while(i>0){
			TreeItem2 rt=topRows.get(i-1);
			if (model.isModeOne() && !(rt.findRange(section).getLevel() < row.findRange(section).getLevel()) || flag!=0) break;
			if(model.isModeTwo()&& rt.findSpan(section).getValue() >= row.findSpan(section).getValue() || flag!=0)
				break;
			i--;
		}
		topRows.add(i,row);
		if(topRows.size()>howMany){
			topRows.remove(topRows.size()-1);
		}
	}



}
