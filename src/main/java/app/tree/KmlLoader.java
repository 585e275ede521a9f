/*
 * Loads a tree-structured file through TreeParser2, finds one named root element and turns its
 * children into entries on the shared ResourceIndex. readDocument dispatches each child by element
 * name: filter rules, route elements, file references and resource-pack entries, and it logs any
 * other child as an error. Route elements go through readFeature, which replaces a route's
 * resources with one entry per listed stop per frame; readStopValue fills each entry's per-column
 * schedule. Parse and I/O failures are shown in message dialogs and are not thrown to the caller.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KmlLoader {
	private final ResourceIndex controller;

	public KmlLoader(ResourceIndex controller) {
		this.controller = controller;
	}

	public void loadKml(File file) {
		try {
			// findElementByName may return null; in that case nothing is read and no error is
			// shown.
			ElementNode tree = TreeParser2.loadFile(file).findElementByName(strings[15]);
			if (tree != null) {
				readDocument(file, tree);
			}
		} catch (IOException err) {
			MessageDialogs.showException(strings[13], err);
		} catch (ParseException2 err) {
			MessageDialogs.showException(strings[1], err);
		} catch (Exception err) {
			// The catch-all makes sure runtime failures inside readDocument are also reported
			// through a dialog instead of reaching the caller.
			MessageDialogs.showError(strings[1], err);
		}
	}

	public void readDocument(File file, Node tree) {
		String marker = AssetElement.getMarker();
		if (tree == null) {
			return;
		}
		tree.addClass("");
		// Only the five listed attribute names survive on the root element; all others are
		// stripped before the children are read.
		tree.removeAttributesExcept(file.getName(), new String[] {strings[0], strings[6], strings[11], strings[3], strings[4]});
		for (Node child : tree.getChildElements()) {
			entry: {
				if (child.getName().equalsIgnoreCase(strings[5])) {
					FilterRules target = new FilterRules(child);
					controller.getFilters().add(target);
					if (marker == null) {
						break entry;
					}
				}
				if (child.getName().equalsIgnoreCase(strings[9])) {
					// A route element whose flag attribute is true is skipped entirely; an absent
					// attribute counts as false.
					if (child.parseBooleanAttr(strings[8], false) && marker == null) {
						continue;
					}
					// Identifiers that Lookup cannot resolve are already dropped by parseRouteIds,
					// so readFeature only ever receives resolved routes.
					List<NameNode> routes = parseRouteIds(child.getAttr(""));
					for (NameNode route : routes) {
						readFeature(route, child);
						if (marker != null) {
							break entry;
						}
					}
					if (marker == null) {
						break entry;
					}
				}
				if (child.getName().equalsIgnoreCase(strings[12])) {
					// A relative name is resolved against the loaded file's directory, e.g.
					// "b.csv" next to /data/a.kml becomes /data/b.csv; a null parent leaves just
					// the bare name.
					String filename = child.getNodeName();
					File localFile = new File(filename);
					if (!localFile.isAbsolute()) {
						localFile = new File(file.getParent(), filename);
					}
					controller.addFile(localFile);
					if (marker == null) {
						break entry;
					}
				}
				if (child.getName().equalsIgnoreCase(strings[10])) {
					// With an identifier list, each identifier is registered as a resource pack;
					// without the attribute, the element resets the controller instead.
					if (child.hasAttr("")) {
						for (String identifier : Splitter.split(child.getAttr(""))) {
							NameNode carrierReference = Lookup.findName(identifier);
							controller.addResourcePack(carrierReference);
							if (marker != null) {
								break entry;
							}
						}
						if (marker == null) {
							break entry;
						}
					}
					controller.reset();
					if (marker != null) {
						Log.logValue(LogLevel.ERROR, child);
					}
				} else {
					// Reached only by children that match none of the recognised element names,
					// because every recognised branch leaves the block first.
					Log.logValue(LogLevel.ERROR, child);
				}
			}
			if (marker != null) {
				break;
			}
		}
	}

	/**
	 * Removing the route's existing resources first makes a reload replace that route's entries
	 * rather than duplicate them.
	 */
	public void readFeature(NameNode routeReference, Node layer) {
		String marker = AssetElement.getMarker();
		controller.removeResource(routeReference);
		List<Node> frames = layer.getElementsByName(strings[17]);
		for (Node frame : frames) {
			// A missing priority defaults to 0.0.
			double priority = frame.getDoubleAttr("", 0.0);
			Key applicableDays = Key.parse(frame.getAttr(""));
			List<AssetNode> assetReferences = parseStopList(frame.getAttr(""));
			boolean seasonalFlag;
			int[] stopSchedule;
			for (AssetNode stopReference : assetReferences) {
				seasonalFlag = frame.parseBooleanAttr(strings[7], false);
				// A fresh array is built for every stop so that no two added resources share a
				// mutable schedule; -1 marks a column with no value.
				stopSchedule = new int[ItemRegistry.count()];
				Arrays.fill(stopSchedule, -1);
				List<Node> blocks = frame.getElementsByName(strings[14]);
				if (marker != null) {
					return;
				}
				for (Node block : blocks) {
					readStopValue(stopSchedule, block);
				}
				controller.addResource(routeReference, stopReference, priority, applicableDays, stopSchedule, seasonalFlag);
			}
			if (marker != null) {
				return;
			}
		}
	}

	/**
	 * Both attributes must be present and the column name must resolve, otherwise the schedule is
	 * left unchanged.
	 */
	public static void readStopValue(int[] stopSchedule, Node container) {
		if (container.hasAttr("") && container.hasAttr(strings[2])) {
			String rawName = container.getAttr("");
			Column column = Lookup.findColumn(rawName);
			if (column == null) {
				return;
			}
			float fraction = container.getFloatAttr(strings[16], -1.0f);
			// The fraction becomes a rounded percentage, e.g. 0.375 gives 37.5 and then 38; a
			// missing or negative fraction stores -1.
			stopSchedule[column.getIndex()] = fraction < 0.0f ? -1 : Math.round(100.0f * fraction);
		}
	}

	/**
	 * Splits the list, trims each part, skips blank parts and keeps resolved names in input order,
	 * duplicates included.
	 */
	private List<NameNode> parseRouteIds(String data) {
		List<NameNode> result = new ArrayList<>();
		String marker = AssetElement.getMarker();
		for (String identifier : Splitter.split(data)) {
			identifier = identifier.trim();
			if (identifier.length() == 0 && marker == null) {
				continue;
			}
			NameNode reference = Lookup.findName(identifier);
			if (reference != null) {
				result.add(reference);
			}
			if (marker != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Same splitting rules as parseRouteIds, but resolves each part through AssetRegistry.
	 */
	private List<AssetNode> parseStopList(String data) {
		String marker = AssetElement.getMarker();
		List<AssetNode> result = new ArrayList<>();
		for (String identifier : Splitter.split(data)) {
			identifier = identifier.trim();
			if (identifier.length() == 0 && marker == null) {
				continue;
			}
			AssetNode reference = AssetRegistry.find(identifier);
			if (reference != null) {
				result.add(reference);
			}
			if (marker != null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Text values indexed by position, filled once by the static initializer before any method of
	 * the class can run.
	 */
	private static final String[] strings;

	// decodes the string table used by this class
	static {
		String[] result = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 6;
		int offset = -1;
		int seed = 66;
		boolean secondPart = false;
		int[] mask = {20, 53, 12, 112, 11, 75, 20};
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			result[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			partLength = 3;
			offset = -1;
			seed = 48;
		}
		strings = result;
	}
}
