/*
 * Walks the nodes that nodesFor returns for the source's roots, writing each node's text and then
 * its tier through a fresh OutputWriter per node.
 */
package app.tree;

import java.util.Iterator;

class ResultReporter {
	static void writeReport(ConfigSource src) {

		final Iterator iterator = src.nodesFor(src.getRoots()).iterator();
		while (iterator.hasNext()) {
			writeResult((TreeNode5) iterator.next(), src);

		}
	}
	private static void writeResult(TreeNode5 node, ConfigSource src) {
		 final OutputWriter out = new OutputWriter(
				src);
		out.writeLine(node.toString());

		// The first argument evaluates to the double 2.0, since 0x01 + 1D widens the int to
		// double.
		out.writeRepeated(0x01 + 1D, node.getTier().toString());

	}
}
