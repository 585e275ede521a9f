/*
 * Interface of typed getters for one tree item plus a refresh method. getValueFor, getFieldFor,
 * findRange, findSpan and getCountFor each take a Section owner argument.
 */
package app.tree;

public interface TreeItem2 {
	Measure getTotal();
	Card getKind();
	Column getAuthor();
	Column getDate();
	MindMapNode getInfo();
	AssetElement getLayout();
	AssetNode getDetails();
	Weight2 getTag();

	Key getValueFor(Section owner);
	Measure getSize();
	Measure getFieldFor(Section owner);
	ColorScale findRange(Section owner);
	Measure findSpan(Section owner);
	Magnitude getCountFor(Section owner);
	ColorScale getRange();
	Column getStats();
	Bounds getSummary();
	MindMapNode getName();

	void refresh();
}
