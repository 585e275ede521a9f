package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;

/**
 * Handles import and export of a document state.
 */
public class XmlModelIo {

	/**
	 * Catalog used to look up items by name and type.
	 */
	private static final NodeTree nodeTree;

	private static final String[] strings;

	/**
	 * Saves the entries of all nodes.
	 * 
	 * @param writer
	 *            The writer receiving the data.
	 * @param viewer
	 *            The viewer whose data is being written.
	 */
	public static void writeEntries(DocumentWriter3 writer, DocumentViewer viewer) {
		boolean flag = Node.getFlag();
		writer.startElement(strings[55]);
		nodeLoop: for (Object current : viewer.getOutline().getNodes()) {
			retry: while (true) {
				MindMapNode node = (MindMapNode) current;
				if (!flag) {
					return;
				}
				if (node.isRoot() && flag) {
					continue nodeLoop;
				}
				for (Column column : viewer.getColumns()) {
					Setting setting = node.getSetting(column);
					current = setting;
					if (flag) {
						if (current == null && flag) {
							continue;
						}
						Measure measure = setting.resolveValue();
						String comment = setting.getLabel();
						if (Measure.isEmpty(measure) && (comment == null || comment.isEmpty() && flag)) {
							continue;
						}
						writer.startElement(strings[66]);
						writer.writeAttribute(strings[20], node.getId());
						writeColumnHeader(writer, column);
						if (measure != null) {
							measure.writeXml(writer);
						}
						Iterator iterator = setting.getTags().iterator();
						while (true) {
							if (iterator.hasNext()) {
								ClassNode2 value = (ClassNode2) iterator.next();
								writer.writeValueElement(strings[36], value.getName());
								if (!flag) {
									break;
								}
								if (flag) {
									continue;
								}
							}
							writer.writeTextElement(strings[88], comment);
							writer.endElement();
							break;
						}
						if (!flag) {
							break;
						}
						continue;
					}
					continue retry;
				}
				if (!flag) {
					break;
				}
				continue nodeLoop;
			}
			break;
		}
		writer.endElement();
	}

	/**
	 * Loads the document entries.
	 * 
	 * @param root
	 *            The element holding the document data.
	 * @param viewer
	 *            The viewer object whose data to be set.
	 * @param fileName
	 *            The friendly name of file passed to logs.
	 */
	public static void importEntries(Node root, DocumentViewer viewer, String fileName) {
		LogLevel level = LogLevel.INFO;
		StringBuilder builder = new StringBuilder();
		Log.log(level, builder.append(strings[42]).append(fileName).toString());
		boolean flag = Node.isFlagClear();
		OutlineTree outline = viewer.getOutline();
		ItemList2 itemList = viewer.getItemList();
		Node container = root.getChild(strings[51]);
		if (container == null) {
			return;
		}
		for (Node entry : container.getChildren(strings[17])) {
			String id = readKind(entry.getAttribute(strings[20], (String) null));
			MindMapNode node = outline.findNode(id);
			if (flag) {
				return;
			}
			if (node == null) {
				Log.log(LogLevel.ERROR, strings[55]);
				Log.log(LogLevel.ERROR, entry);
				Log.logUnknownNode(id);
				if (!flag) {
					continue;
				}
			}
			String columnName = entry.getAttribute(strings[57], (String) null);
			Column column = ItemRegistry.findItem(columnName);
			if (column == null) {
				Log.log(LogLevel.ERROR, strings[55]);
				Log.log(LogLevel.ERROR, entry);
				Log.logUnknownColumn(columnName);
				if (!flag) {
					continue;
				}
			}
			Measure measure = itemList.readMeasure(entry);
			Set set = readValueSet(entry, column, strings[55]);
			resolve: {
				if (Measure.isEmpty(measure)) {
					int index = OptionRegistry.maxIndexIn(set);
					measure = viewer.getItemList().getValueAt(index, -1.0);
					if (!flag) {
						break resolve;
					}
				}
				if (set.isEmpty()) {
					set.add(OptionRegistry.itemAt(measure.getPrecision()));
				}
			}
			Node commentNode = entry.getChild(strings[64]);
			String comment = commentNode == null ? null : commentNode.getText();
			node.setValue(column, new Setting(viewer, measure, set, comment));
			if (flag) {
				break;
			}
		}
		viewer.settingsChanged();
	}

	/**
	 * Saves the data of a relation graph.
	 * 
	 * @param writer
	 *            The writer receiving the data.
	 * @param graph
	 *            The graph object whose data is being written.
	 */
	public static void exportOverrides(CompactXmlWriter writer, RelationGraph graph) {
		boolean flag = Node.isFlagClear();
		DocumentViewer viewer = graph.getContext();
		writer.startElement(strings[81]);
		Iterator iterator = graph.getNodes().iterator();
		nodeLoop: while (iterator.hasNext()) {
			Object current = iterator.next();
			retry: while (true) {
				MindMapNode node = (MindMapNode) current;
				writer.startElement(strings[20]);
				writer.writeAttribute("", node.getId());
				TreeNode5 treeNode = node.getTreeNode();
				treeLoop: while (true) {
					TreeNode5 ownTreeNode = treeNode;
					if (flag) {
						return;
					}
					for (Column column : viewer.getColumns()) {
						Setting setting = graph.getSlotValue(node, column);
						current = setting;
						if (!flag) {
							if (current == null && !flag) {
								continue;
							}
							Measure measure = getSlotMeasure(graph, node, column);
							String comment = setting.getLabel();
							if (Measure.isEmpty(measure) && (comment == null || comment.isEmpty() && !flag)) {
								continue;
							}
							writer.startElement(strings[66]);
							writeColumnHeader(writer, column);
							if (measure != null) {
								measure.writeXml(writer);
							}
							Iterator valueIterator = setting.getTags().iterator();
							while (true) {
								if (valueIterator.hasNext()) {
									ClassNode2 value = (ClassNode2) valueIterator.next();
									writer.writeValueElement(strings[36], value.getName());
									if (flag) {
										break;
									}
									if (!flag) {
										continue;
									}
								}
								writer.writeTextElement(strings[88], comment);
								writer.endElement();
								break;
							}
							if (flag) {
								break;
							}
							continue;
						}
						continue retry;
					}
					for (TreeNode5 other : graph.getTargetsFor(node)) {
						treeNode = other;
						if (flag) {
							continue treeLoop;
						}
						if (treeNode != ownTreeNode) {
							writer.startElement(strings[72]);
							writer.writeAttribute("", other.getName());
							writer.endElement();
						}
						if (flag) {
							break;
						}
					}
					writer.endElement();
					if (flag) {
						break;
					}
					continue nodeLoop;
				}
				break;
			}
			break;
		}
		writer.endElement();
	}

	private static Measure getSlotMeasure(RelationGraph graph, MindMapNode node, Column column) {
		if (graph.isSlotFlagged(node, column)) {
			return Measure.UNSET;
		}
		Setting setting = graph.getSlotValue(node, column);
		if (setting == null) {
			return Measure.EMPTY;
		}
		Measure measure = setting.resolveValue();
		if (measure == null) {
			return Measure.EMPTY;
		}
		return measure;
	}

	/**
	 * Loads the data of a relation graph.
	 * 
	 * @param root
	 *            The element holding the document data.
	 * @param graph
	 *            The graph object whose data to be set.
	 * @param fileName
	 *            The friendly name of file passed to logs.
	 */
	public static void importOverrides(Node root, RelationGraph graph, String fileName) {
		boolean flag = Node.isFlagClear();
		LogLevel level = LogLevel.INFO;
		StringBuilder builder = new StringBuilder();
		Log.log(level, builder.append(strings[69]).append(fileName).toString());
		DocumentViewer viewer = graph.getContext();
		NodeTree3 treeNodes = viewer.getPlugins();
		ItemList2 itemList = viewer.getItemList();
		Node container = root;
		if (!container.getName().equals(strings[90])) {
			container = root.getChild(strings[81]);
		}
		if (container == null) {
			return;
		}
		nodeLoop: for (Object current : container.getChildren(strings[20])) {
			retry: while (true) {
				Node nodeElement = (Node) current;
				String id = nodeElement.getAttribute("", nodeElement.getAttribute("", (String) null));
				MindMapNode node = viewer.getOutline().findNode(id);
				if (flag) {
					return;
				}
				if (node == null || node.hasChildren()) {
					Log.log(LogLevel.ERROR, strings[81]);
					Log.log(LogLevel.ERROR, nodeElement);
					Log.logUnknownNode(id);
					if (!flag) {
						continue nodeLoop;
					}
				}
				for (Node entry : nodeElement.getChildren(strings[66])) {
					String columnName = entry.getAttribute(strings[60], (String) null);
					Column column = ItemRegistry.findItem(columnName);
					current = column;
					if (flag) {
						continue retry;
					}
					if (current == null) {
						Log.log(LogLevel.ERROR, strings[81]);
						Log.log(LogLevel.ERROR, entry);
						Log.logUnknownColumn(columnName);
						if (!flag) {
							continue;
						}
					}
					Measure measure = itemList.readMeasure(entry);
					Set set = readValueSet(entry, column, strings[81]);
					Node commentNode = entry.getChild(strings[88]);
					String comment = commentNode == null ? null : commentNode.getText();
					graph.setSlotValue(node, column, new Setting(viewer, measure, set, comment));
					if (flag) {
						break;
					}
				}
				for (Node treeElement : nodeElement.getChildren(strings[45])) {
					String name = treeElement.getAttribute("", (String) null);
					TreeNode5 treeNode = treeNodes.getNode(name);
					current = treeNode;
					if (flag) {
						continue retry;
					}
					if (current == null) {
						Log.log(LogLevel.ERROR, strings[81]);
						Log.log(LogLevel.ERROR, treeElement);
						Log.logUnknownTreeNode(name);
						if (!flag) {
							continue;
						}
					}
					graph.link(node, treeNode);
					if (flag) {
						break;
					}
				}
				if (flag) {
					break;
				}
				continue nodeLoop;
			}
			break;
		}
		viewer.settingsChanged();
	}

	/**
	 * Saves the slot data relative to pair associations between a mind map
	 * node and an asset.
	 * 
	 * @param writer
	 *            The writer receiving the data.
	 * @param viewer
	 *            The viewer object whose data is being written.
	 * @param slots
	 *            The slots to write, or <tt>null</tt> for all of them.
	 */
	public static void writeDerivedEntries(DocumentWriter3 writer, DocumentViewer viewer, Set<Slot> slots) {
		boolean flag = Node.isFlagClear();
		Set selectedNodes = null;
		if (slots != null) {
			selectedNodes = new HashSet<>();
			Iterator iterator = slots.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				selectedNodes.add(((Slot) iterator.next()).getNode());
			} while (!flag);
		}
		TileCache cache = viewer.getTileCache();
		writer.startElement(strings[77]);
		nodeLoop: for (Object current : viewer.getOutline().getNodes()) {
			retry: while (true) {
				MindMapNode node = (MindMapNode) current;
				if (flag) {
					return;
				}
				if (selectedNodes != null && !selectedNodes.contains(node) && !flag || node.isRoot() && !flag) {
					continue nodeLoop;
				}
				Iterator iterator = viewer.getAssets().iterator();
				while (true) {
					boolean hasNext = iterator.hasNext();
					assetLoop: while (true) {
						if (hasNext) {
							AssetNode asset = (AssetNode) iterator.next();
							Slot slot = cache.findSlot(node, asset);
							current = slot;
							if (flag) {
								continue retry;
							}
							if (current == null && !flag || slots != null && !slots.contains(slot) && !flag) {
								break;
							}
							Magnitude magnitude = slot.getCost();
							if (magnitude == null || magnitude == Magnitude.NOT_APPLICABLE && !flag) {
								break;
							}
							writer.startElement(strings[66]);
							writer.writeAttribute(strings[20], node.getId());
							writer.writeAttribute(strings[91], asset.getName());
							writer.writeAttribute(strings[2], magnitude.getValue());
							for (Column column : viewer.getColumns()) {
								Bounds bounds = slot.getValue(column);
								hasNext = Slot.isEmpty(bounds);
								if (flag) {
									continue assetLoop;
								}
								if (hasNext && !flag) {
									continue;
								}
								writer.startElement(strings[1]);
								writeColumnHeader(writer, column);
								Slot.writeValue(writer, bounds);
								writer.endElement();
								if (flag) {
									break;
								}
							}
							writer.writeTextElement(strings[88], slot.getStoredText());
							writer.endElement();
							if (!flag) {
								break;
							}
						}
						if (flag) {
							break retry;
						}
						continue nodeLoop;
					}
				}
			}
			break;
		}
		writer.endElement();
	}

	/**
	 * Loads the slot data relative to pair associations between a mind map
	 * node and an asset.
	 * 
	 * @param root
	 *            The element holding the document data.
	 * @param viewer
	 *            The viewer object whose data to be set.
	 * @param fileName
	 *            The friendly name of file passed to logs.
	 * @param history
	 *            The history object for undo/redo, or <tt>null</tt>.
	 */
	public static void importDerivedEntries(Node root, DocumentViewer viewer, String fileName, UndoHistory history) {
		LogLevel level = LogLevel.INFO;
		StringBuilder builder = new StringBuilder();
		Log.log(level, builder.append(strings[39]).append(fileName).toString());
		boolean flag = Node.getFlag();
		OutlineTree outline = viewer.getOutline();
		Node container = root.getChild(strings[89]);
		if (container == null) {
			return;
		}
		if (history != null) {
			history.startGroup();
		}
		for (Node entry : container.getChildren(strings[66])) {
			String id = readKind(entry.getAttribute(strings[20], (String) null));
			MindMapNode node = outline.findNode(id);
			if (!flag) {
				return;
			}
			if (node == null) {
				Log.log(LogLevel.ERROR, strings[89]);
				Log.log(LogLevel.ERROR, entry);
				Log.logUnknownNode(id);
				if (flag) {
					continue;
				}
			}
			String assetName = readKind(entry.getAttribute(strings[91], (String) null));
			AssetNode asset = AssetRegistry.find(assetName);
			if (asset == null) {
				Log.log(LogLevel.ERROR, strings[89]);
				Log.log(LogLevel.ERROR, entry);
				Log.logUnknownAsset(assetName);
				if (flag) {
					continue;
				}
			}
			String sectionName = entry.findAttribute(strings[18]);
			apply: {
				if (sectionName == null) {
					applyRecord(viewer, node, asset, entry, history);
					if (flag) {
						break apply;
					}
				}
				Section layer = Lookup.findSection(viewer, sectionName);
				if (layer != null) {
					applyRecordForLayer(viewer, layer, node, asset, entry);
				}
			}
			if (!flag) {
				break;
			}
		}
		viewer.getTileCache().rebuild();
		viewer.slotsChanged();
		viewer.layersChanged();
	}

	private static void applyRecord(DocumentViewer viewer, MindMapNode node, AssetNode asset, Node entry,
			UndoHistory history) {
		try {
			boolean flag = Node.isFlagClear();
			TileCache cache = viewer.getTileCache();
			float magnitude = entry.getAttribute(strings[2], 0.0F);
			try {
				if (magnitude <= 0.0) {
					return;
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			TableStateBinder binder = null;
			if (history != null) {
				binder = new TableStateBinder(cache, node, asset, null);
				binder.refreshPrimary();
				history.add2(binder);
			}
			cache.unlink(node, asset);
			Slot slot = cache.findSlot(node, asset);
			if (slot == null) {
				slot = new Slot(node, asset);
				cache.addSlot(slot);
			}
			slot.setCost(Magnitude.of(magnitude));
			Iterator iterator = entry.getChildren(strings[26]).iterator();
			while (true) {
				if (iterator.hasNext()) {
					Node flowElement = (Node) iterator.next();
					String columnName = flowElement.getAttribute(strings[60], (String) null);
					Column column = ItemRegistry.findItem(columnName);
					check: {
						Exception failure;
						try {
							if (flag) {
								break;
							}
							try {
								if (column == null) {
									Log.log(LogLevel.ERROR, strings[89]);
									Log.log(LogLevel.ERROR, entry);
									Log.logUnknownColumn(columnName);
									if (!flag) {
										continue;
									}
								}
								break check;
							} catch (Exception e1) {
								failure = e1;
							}
						} catch (Exception e1) {
							try {
								throw passThrough(e1);
							} catch (Exception e2) {
								failure = e2;
							}
						}
						throw passThrough(failure);
					}
					Weight2 flow = Weight2.parse(flowElement.getAttribute(strings[26], (String) null));
					try {
						if (flow == null && !flag) {
							continue;
						}
					} catch (Exception e) {
						throw passThrough(e);
					}
					slot.setAmount(column, flow);
					if (!flag) {
						continue;
					}
				}
				try {
					slot.setStoredText(entry.getChild(strings[88]).getText());
				} catch (Exception e) {
					// The comment element is optional.
				}
				break;
			}
			try {
				if (history != null) {
					binder.refreshSecondary();
				}
				return;
			} catch (Exception e) {
				throw passThrough(e);
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	private static void applyRecordForLayer(DocumentViewer viewer, Section layer, MindMapNode node, AssetNode asset,
			Node entry) {
		float magnitude = entry.getAttribute(strings[2], -1.0F);
		if (magnitude < 0.0F) {
			return;
		}
		viewer.setMagnitude(node, asset, layer, Magnitude.of(magnitude));
	}

	/**
	 * Saves the item states of the given tree nodes. When either list is
	 * <tt>null</tt>, the user is asked for the selection first.
	 */
	public static void exportStates(DocumentWriter3 writer, DocumentViewer viewer, List<TreeNode5> treeNodes,
			List<Section> sections, GraphicsConfiguration configuration) {
		boolean flag = Node.isFlagClear();
		Set options = null;
		if (treeNodes == null || sections == null) {
			StateSelectionPanel panel = new StateSelectionPanel(viewer);
			JScrollPane pane = new JScrollPane(panel.getComponent());
			pane.setPreferredSize(WindowLayout.preferredSize(Strings.ownerFrame(configuration), 50));
			if (javax.swing.JOptionPane.showConfirmDialog(Strings.ownerFrame(configuration), pane, null,
					javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) != javax.swing.JOptionPane.OK_OPTION) {
				return;
			}
			treeNodes = panel.getSelectedTreeNodes();
			options = panel.getSelectedOptions();
			sections = panel.getSelectedSections();
			if (treeNodes.isEmpty()) {
				treeNodes.addAll(viewer.getPluginList());
			}
			if (sections.isEmpty()) {
				sections.addAll(viewer.getSections().getAll());
			}
		}
		writer.startElement(strings[62]);
		for (TreeNode5 treeNode : treeNodes) {
			TreeNodeView view = TreeNodeView.create(treeNode, nodeTree);
			view.setOptions(options);
			writeTreeNodeStates(writer, viewer, sections, new StateContext(view, null));
			if (flag) {
				return;
			}
			if (flag) {
				break;
			}
		}
		writer.finish();
	}

	private static void writeTreeNodeStates(DocumentWriter3 writer, DocumentViewer viewer, List<Section> sections,
			StateContext context) {
		boolean flag = Node.isFlagClear();
		writer.startElement(strings[72]);
		writer.writeAttribute(strings[35], context.getTreeNode().getName());
		Iterator iterator = sections.iterator();
		DocumentWriter3 target;
		while (true) {
			if (iterator.hasNext()) {
				Section section = (Section) iterator.next();
				writer.startElement(strings[18]);
				target = writer;
				if (flag) {
					break;
				}
				target.writeAttribute(strings[35], section == null ? strings[87] : section.getName());
				Iterator itemIterator = nodeTree.getItems().iterator();
				while (true) {
					if (itemIterator.hasNext()) {
						writeItemState(writer, viewer, section, (Item) itemIterator.next(), context);
						if (flag) {
							break;
						}
						if (!flag) {
							continue;
						}
					}
					writer.endElement();
					break;
				}
				if (!flag) {
					continue;
				}
			}
			target = writer;
			break;
		}
		target.endElement();
	}

	private static void writeItemState(DocumentWriter3 writer, DocumentViewer viewer, Section section, Item item,
			StateContext context) {
		boolean flag = Node.getFlag();
		int maxLevel = viewer.getOptions().getMaxLevel();
		if (item.getLevel() > maxLevel) {
			return;
		}
		if (!context.getView().includes(item)) {
			return;
		}
		ItemState state = context.getState(item, section);
		writer.startElement(strings[44]);
		writer.writeAttribute(strings[35], item.getName());
		writer.writeAttribute(strings[32], item.getTypeName());
		String value = ItemState.isUndefined(state) ? strings[84] : state.getName();
		if (state.getKind() == 2 && viewer.getOptions().getDisplayMode() == 1) {
			value = "";
		}
		writer.writeAttribute(strings[78], value);
		StateResult result = context.getResult((Evaluable) item);
		writer.writeAttribute(strings[80], result == null ? "" : (Object) result);
		writer.writeAttribute(strings[25], item.getFlags());
		writer.writeText(item.getDescription());
		TreeNode5 treeNode = context.getTreeNode();
		if (Features.isProfessionalMode()) {
			Iterator iterator = item.getLabels(treeNode).iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				LabeledItem label = (LabeledItem) iterator.next();
				writer.startElement(strings[40]);
				writer.writeAttribute("", label.getKey());
				writer.endElement();
			} while (flag);
		}
		String comment = viewer.getComments().getComment(treeNode, item, section);
		writer.writeTextElement(strings[88], comment);
		writer.endElement();
	}

	/**
	 * Loads the item states of the tree nodes.
	 * 
	 * @param root
	 *            The element holding the document data.
	 * @param viewer
	 *            The viewer object whose data to be set.
	 * @param fileName
	 *            The friendly name of file passed to logs.
	 */
	public static void importStates(Node root, DocumentViewer viewer, String fileName) {
		boolean flag = Node.getFlag();
		Node container = root.getChild(strings[52]);
		if (container == null) {
			return;
		}
		LogLevel level = LogLevel.INFO;
		StringBuilder builder = new StringBuilder();
		Log.log(level, builder.append(strings[13]).append(fileName).toString());
		NodeTree3 treeNodes = viewer.getPlugins();
		for (Node treeElement : container.getChildren(strings[72])) {
			String name = treeElement.getAttribute(strings[35], (String) null);
			TreeNode5 treeNode = treeNodes.getNode(name);
			if (!flag) {
				return;
			}
			if (treeNode == null) {
				Log.log(LogLevel.ERROR, strings[52]);
				Log.log(LogLevel.ERROR, treeElement);
				Log.logUnknownTreeNode(name);
				if (!flag) {
					importTreeNodeStates(treeElement, viewer, treeNode);
				}
			} else {
				importTreeNodeStates(treeElement, viewer, treeNode);
			}
			if (!flag) {
				break;
			}
		}
		viewer.statesChanged();
	}

	private static void importTreeNodeStates(Node treeElement, DocumentViewer viewer, TreeNode5 treeNode) {
		boolean flag = Node.getFlag();
		Iterator iterator = treeElement.getChildren(strings[18]).iterator();
		sectionLoop: while (iterator.hasNext()) {
			Object current = iterator.next();
			while (true) {
				Node sectionElement = (Node) current;
				String sectionName = sectionElement.getAttribute(strings[35], (String) null);
				Section section = viewer.getSections().find(sectionName);
				if (section == null) {
					Log.log(LogLevel.ERROR, strings[52]);
					Log.log(LogLevel.ERROR, sectionElement);
					Log.logUnknownSection(sectionName);
					if (flag) {
						break;
					}
				}
				Iterator itemIterator = sectionElement.getChildren(strings[73]).iterator();
				itemLoop: while (true) {
					done: {
						if (itemIterator.hasNext()) {
							Node itemElement = (Node) itemIterator.next();
							Item item = readKind(itemElement);
							current = item;
							if (flag) {
								if (current == null && flag) {
									continue;
								}
								if (itemElement.getBooleanAttribute(strings[11], false)) {
									viewer.getStates().markDefault(treeNode, section, item);
								}
								String stateName = itemElement.getAttribute(strings[78], (String) null);
								ItemState state = ItemState.parse(stateName);
								if (state == null) {
									Log.log(LogLevel.ERROR, strings[52]);
									Log.log(LogLevel.ERROR, itemElement);
									Log.logUnknownState(stateName);
									if (!flag) {
										viewer.getStates().setState(item, treeNode, section, state);
									}
								} else {
									viewer.getStates().setState(item, treeNode, section, state);
								}
								Iterator labelIterator = itemElement.getChildren(strings[10]).iterator();
								while (true) {
									if (labelIterator.hasNext()) {
										LabeledItem label = Lookup.findItem(viewer,
												((Node) labelIterator.next()).findAttribute(""));
										current = label;
										if (!flag) {
											break;
										}
										if (current != null) {
											item.getLabels(treeNode).add(label);
										}
										if (flag) {
											continue;
										}
									}
									Node commentNode = itemElement.getChild(strings[88]);
									if (commentNode != null) {
										viewer.getComments().setComment(treeNode, item, section, commentNode.getText());
									}
									if (!flag) {
										break done;
									}
									continue itemLoop;
								}
							}
							break;
						}
					}
					if (!flag) {
						return;
					}
					continue sectionLoop;
				}
			}
		}
	}

	/**
	 * Saves the results of a workflow for the given tree nodes and sections.
	 */
	public static void exportWorkflow(DocumentWriter3 writer, DocumentViewer viewer, Workflow workflow,
			List<TreeNode5> treeNodes, List<Section> sections) {
		boolean flag = Node.getFlag();
		if (treeNodes == null) {
			treeNodes = viewer.getPluginList();
		}
		if (sections == null) {
			sections = viewer.getSections().getFor(workflow);
		}
		writer.startElement(strings[75]);
		writer.writeAttribute(strings[35], workflow.getName());
		Iterator iterator = treeNodes.iterator();
		treeLoop: while (true) {
			boolean hasNext = iterator.hasNext();
			retry: while (hasNext) {
				TreeNode5 treeNode = (TreeNode5) iterator.next();
				WorkflowResult result = viewer.getWorkflowResult(workflow, treeNode);
				writer.startElement(strings[72]);
				writer.writeAttribute(strings[35], treeNode.getName());
				if (!flag) {
					return;
				}
				Iterator sectionIterator = sections.iterator();
				while (true) {
					boolean hasNextSection = sectionIterator.hasNext();
					sectionLoop: while (true) {
						if (hasNextSection) {
							Section section = (Section) sectionIterator.next();
							hasNext = Section.isAbsent(section);
							if (!flag) {
								continue retry;
							}
							if (hasNext && flag) {
								break;
							}
							writer.startElement(strings[18]);
							writer.writeAttribute(strings[35], section.getName());
							for (Step step : workflow.getSteps()) {
								hasNextSection = step instanceof StepGroup;
								if (!flag) {
									continue sectionLoop;
								}
								if (hasNextSection) {
									writeStep(writer, step, result, section);
									if (!flag) {
										DebugLog.log(strings[21], step);
									}
								} else {
									DebugLog.log(strings[21], step);
								}
								if (!flag) {
									break;
								}
							}
							writer.endElement(strings[18]);
							if (flag) {
								break;
							}
						}
						writer.endElement(strings[72]);
						if (!flag) {
							writer.endElement(strings[34]);
							return;
						}
						continue treeLoop;
					}
				}
			}
			writer.endElement(strings[34]);
			return;
		}
	}

	private static void writeStep(DocumentWriter3 writer, Step step, WorkflowResult result, Section section) {
		boolean flag = Node.getFlag();
		StepGroup group = step.getGroup();
		double ratio = group.getRatio(result, section);
		writer.startElement(strings[63]);
		writer.writeAttribute(strings[35], group.getName());
		value: {
			if (ratio == -1.0) {
				writer.writeAttribute(strings[78], "");
				if (flag) {
					break value;
				}
			}
			if (ratio == -3.0) {
				writer.writeAttribute(strings[78], "");
				if (flag) {
					break value;
				}
			}
			if (ratio == -2.0) {
				writer.writeAttribute(strings[78], strings[67]);
				if (!flag) {
					writer.writeAttribute(strings[78], Math.round(ratio * 100.0));
				}
			} else {
				writer.writeAttribute(strings[78], Math.round(ratio * 100.0));
			}
		}
		writer.writeAttribute(strings[37], result.getResult((Evaluable) group));
		DocumentViewer viewer = result.getViewer();
		TreeNode5 treeNode = result.getTreeNode();
		String comment = viewer.getComments().getComment(treeNode, step, section);
		writer.writeTextElement(strings[88], comment);
		writer.endElement(strings[85]);
		for (Step child : group.getChildren()) {
			if (child instanceof StepGroup) {
				writeStep(writer, child, result, section);
			}
			if (!flag) {
				break;
			}
		}
	}

	/**
	 * Saves the entries of all nodes for the active keys.
	 */
	public static void writeKeyEntries(DocumentWriter3 writer, DocumentViewer viewer) {
		boolean flag = Node.isFlagClear();
		Sequence keySet = viewer.getPreferences();
		writer.startElement(strings[61]);
		Iterator iterator = viewer.getOutline().getNodes().iterator();
		while (true) {
			boolean hasNext = iterator.hasNext();
			nodeLoop: while (true) {
				if (hasNext) {
					MindMapNode node = (MindMapNode) iterator.next();
					if (flag) {
						return;
					}
					if (node.isRoot() && !flag) {
						break;
					}
					for (Key key : keySet.getItems()) {
						hasNext = key.isActive();
						if (!flag) {
							if (!hasNext && !flag) {
								continue;
							}
							Setting setting = node.getKeySetting(key);
							if (setting == null && !flag) {
								continue;
							}
							Measure measure = setting.resolveValue();
							String comment = setting.getLabel();
							if (Measure.isEmpty(measure) && (comment == null || comment.isEmpty() && !flag)) {
								continue;
							}
							writer.startElement(strings[66]);
							writer.writeAttribute(strings[20], node.getId());
							writer.writeAttribute(strings[0], key.toString());
							if (measure != null) {
								measure.writeXml(writer);
							}
							Iterator valueIterator = setting.getTags().iterator();
							while (true) {
								if (valueIterator.hasNext()) {
									ClassNode2 value = (ClassNode2) valueIterator.next();
									writer.writeValueElement(strings[36], value.getName());
									if (flag) {
										break;
									}
									if (!flag) {
										continue;
									}
								}
								writer.writeTextElement(strings[88], comment);
								writer.endElement();
								break;
							}
							if (flag) {
								break;
							}
							continue;
						}
						continue nodeLoop;
					}
					if (!flag) {
						break;
					}
				}
				writer.endElement();
				return;
			}
		}
	}

	/**
	 * Loads the entries of the nodes for keys.
	 * 
	 * @param root
	 *            The element holding the document data.
	 * @param viewer
	 *            The viewer object whose data to be set.
	 * @param fileName
	 *            The friendly name of file passed to logs.
	 */
	public static void importKeyEntries(Node root, DocumentViewer viewer, String fileName) {
		LogLevel level = LogLevel.INFO;
		StringBuilder builder = new StringBuilder();
		Log.log(level, builder.append(strings[71]).append(fileName).toString());
		boolean flag = Node.getFlag();
		OutlineTree outline = viewer.getOutline();
		ItemList2 itemList = viewer.getItemList();
		Node container = root.getChild(strings[53]);
		if (container == null) {
			return;
		}
		for (Node entry : container.getChildren(strings[66])) {
			String id = readKind(entry.getAttribute(strings[20], (String) null));
			MindMapNode node = outline.findNode(id);
			if (!flag) {
				return;
			}
			if (node == null) {
				Log.log(LogLevel.ERROR, strings[53]);
				Log.log(LogLevel.ERROR, entry);
				Log.logUnknownNode(id);
				if (flag) {
					continue;
				}
			}
			String keyName = entry.getAttribute(strings[0], (String) null);
			if (keyName == null && flag) {
				continue;
			}
			Measure measure = itemList.readMeasure(entry);
			Key key = Key.parse(keyName);
			Set set = readValueSetByKey(entry, key, strings[53]);
			Node commentNode = entry.getChild(strings[88]);
			String comment = commentNode == null ? null : commentNode.getText();
			node.setKeyValue(key, new Setting(viewer, measure, set, comment));
			if (!flag) {
				break;
			}
		}
		viewer.settingsChanged();
	}

	/**
	 * Loads the key data of a relation graph.
	 * 
	 * @param root
	 *            The element holding the document data.
	 * @param graph
	 *            The graph object whose data to be set.
	 * @param fileName
	 *            The friendly name of file passed to logs.
	 */
	public static void importKeyOverrides(Node root, RelationGraph graph, String fileName) {
		boolean flag = Node.isFlagClear();
		LogLevel level = LogLevel.INFO;
		StringBuilder builder = new StringBuilder();
		Log.log(level, builder.append(strings[14]).append(fileName).toString());
		DocumentViewer viewer = graph.getContext();
		NodeTree3 treeNodes = viewer.getPlugins();
		ItemList2 itemList = viewer.getItemList();
		Node container = root;
		if (!container.getName().equals(strings[9])) {
			container = root.getChild(strings[56]);
		}
		if (container == null) {
			return;
		}
		nodeLoop: for (Object current : container.getChildren(strings[20])) {
			retry: while (true) {
				Node nodeElement = (Node) current;
				String id = nodeElement.getAttribute("", (String) null);
				MindMapNode node = viewer.getOutline().findNode(id);
				if (flag) {
					return;
				}
				if (node == null || node.hasChildren()) {
					Log.log(LogLevel.ERROR, strings[81]);
					Log.log(LogLevel.ERROR, nodeElement);
					Log.logUnknownNode(id);
					if (!flag) {
						continue nodeLoop;
					}
				}
				for (Node entry : nodeElement.getChildren(strings[66])) {
					Key key = Key.parse(entry.getAttribute(strings[0], (String) null));
					current = key;
					if (flag) {
						continue retry;
					}
					if (current == null) {
						Log.log(LogLevel.ERROR, strings[56]);
						Log.log(LogLevel.ERROR, entry);
						if (!flag) {
							continue;
						}
					}
					Measure measure = itemList.readMeasure(entry);
					Node commentNode = entry.getChild(strings[88]);
					String comment = commentNode == null ? null : commentNode.getText();
					graph.setNamedValue(node, key, new Setting(viewer, measure, null, comment));
					if (flag) {
						break;
					}
				}
				for (Node treeElement : nodeElement.getChildren(strings[72])) {
					String name = treeElement.getAttribute("", (String) null);
					TreeNode5 treeNode = treeNodes.getNode(name);
					current = treeNode;
					if (flag) {
						continue retry;
					}
					if (current == null) {
						Log.log(LogLevel.ERROR, strings[81]);
						Log.log(LogLevel.ERROR, treeElement);
						Log.logUnknownTreeNode(name);
						if (!flag) {
							continue;
						}
					}
					graph.link(node, treeNode);
					if (flag) {
						break;
					}
				}
				if (flag) {
					break;
				}
				continue nodeLoop;
			}
			break;
		}
		viewer.settingsChanged();
	}

	/**
	 * Saves the keyed slot data relative to pair associations between a mind
	 * map node and an asset.
	 */
	public static void writeKeyedDerivedEntries(DocumentWriter3 writer, DocumentViewer viewer, Set<Slot> slots) {
		boolean flag = Node.isFlagClear();
		Set selectedNodes = null;
		if (slots != null) {
			selectedNodes = new HashSet<>();
			Iterator iterator = slots.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				selectedNodes.add(((Slot) iterator.next()).getNode());
			} while (!flag);
		}
		TileCache cache = viewer.getTileCache();
		writer.startElement(strings[48]);
		nodeLoop: for (Object current : viewer.getOutline().getNodes()) {
			retry: while (true) {
				MindMapNode node = (MindMapNode) current;
				if (flag) {
					return;
				}
				if (selectedNodes != null && !selectedNodes.contains(node) && !flag || node.isRoot() && !flag) {
					continue nodeLoop;
				}
				for (AssetNode asset : viewer.getAssets()) {
					Slot slot = cache.findSlot(node, asset);
					current = slot;
					if (flag) {
						continue retry;
					}
					if (current == null && !flag || slots != null && !slots.contains(slot) && !flag) {
						continue;
					}
					Magnitude magnitude = cache.getValue(node, asset);
					if (magnitude == null || magnitude == Magnitude.NOT_APPLICABLE && !flag) {
						continue;
					}
					Key key = cache.getRange(node, asset);
					if (key == null || key == Key.NONE && !flag) {
						continue;
					}
					writer.startElement(strings[66]);
					writer.writeAttribute(strings[20], node.getId());
					writer.writeAttribute(strings[91], asset.getName());
					writer.writeAttribute(strings[2], magnitude.getValue());
					writer.writeAttribute(strings[0], key.toString());
					writer.writeTextElement(strings[88], slot.getStoredText());
					writer.endElement();
					if (flag) {
						break;
					}
				}
				if (flag) {
					break;
				}
				continue nodeLoop;
			}
			break;
		}
		writer.endElement();
	}

	/**
	 * Loads the keyed slot data relative to pair associations between a mind
	 * map node and an asset.
	 * 
	 * @param root
	 *            The element holding the document data.
	 * @param viewer
	 *            The viewer object whose data to be set.
	 * @param fileName
	 *            The friendly name of file passed to logs.
	 * @param history
	 *            The history object for undo/redo, or <tt>null</tt>.
	 */
	public static void importKeyedDerivedEntries(Node root, DocumentViewer viewer, String fileName,
			UndoHistory history) {
		LogLevel level = LogLevel.INFO;
		StringBuilder builder = new StringBuilder();
		Log.log(level, builder.append(strings[68]).append(fileName).toString());
		OutlineTree outline = viewer.getOutline();
		boolean flag = Node.isFlagClear();
		Node container = root.getChild(strings[12]);
		if (container == null) {
			return;
		}
		if (history != null) {
			history.startGroup();
		}
		for (Node entry : container.getChildren(strings[66])) {
			String id = readKind(entry.getAttribute(strings[20], (String) null));
			MindMapNode node = outline.findNode(id);
			if (flag) {
				return;
			}
			if (node == null) {
				Log.log(LogLevel.ERROR, strings[12]);
				Log.log(LogLevel.ERROR, entry);
				Log.logUnknownNode(id);
				if (!flag) {
					continue;
				}
			}
			String assetName = readKind(entry.getAttribute(strings[91], (String) null));
			AssetNode asset = AssetRegistry.find(assetName);
			if (asset == null) {
				Log.log(LogLevel.ERROR, strings[12]);
				Log.log(LogLevel.ERROR, entry);
				Log.logUnknownAsset(assetName);
				if (!flag) {
					continue;
				}
			}
			String sectionName = entry.findAttribute(strings[18]);
			apply: {
				if (sectionName == null) {
					applyKeyedRecord(viewer, node, asset, entry, history);
					if (!flag) {
						break apply;
					}
				}
				Section layer = Lookup.findSection(viewer, sectionName);
				if (layer != null) {
					applyKeyedRecordForLayer(viewer, layer, node, asset, entry);
				}
			}
			if (flag) {
				break;
			}
		}
		viewer.slotsChanged();
		viewer.layersChanged();
	}

	private static void applyKeyedRecord(DocumentViewer viewer, MindMapNode node, AssetNode asset, Node entry,
			UndoHistory history) {
		try {
			TileCache cache = viewer.getTileCache();
			float magnitude = entry.getAttribute(strings[2], 0.0F);
			try {
				if (magnitude <= 0.0) {
					return;
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			String keyName = entry.getAttribute(strings[58], (String) null);
			try {
				if (keyName == null) {
					return;
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			TableStateBinder binder = null;
			if (history != null) {
				binder = new TableStateBinder(cache, node, asset, null);
				binder.refreshPrimary();
				history.add2(binder);
			}
			cache.unlink(node, asset);
			Slot slot = cache.findSlot(node, asset);
			if (slot == null) {
				slot = new Slot(node, asset);
				cache.addSlot(slot);
			}
			slot.setCost(Magnitude.of(magnitude));
			slot.setRegion(Key.parse(keyName));
			try {
				slot.setStoredText(entry.getChild(strings[88]).getText());
			} catch (Exception e) {
				// The comment element is optional.
			}
			try {
				if (history != null) {
					binder.refreshSecondary();
				}
				return;
			} catch (Exception e) {
				throw passThrough(e);
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	private static void applyKeyedRecordForLayer(DocumentViewer viewer, Section layer, MindMapNode node,
			AssetNode asset, Node entry) {
		float magnitude = entry.getAttribute(strings[2], -1.0F);
		if (magnitude < 0.0F) {
			return;
		}
		viewer.setMagnitude(node, asset, layer, Magnitude.of(magnitude));
	}

	public static void writeMatrix(DocumentWriter3 writer, DocumentViewer viewer, Iterable<Card> cards,
			List<Section> sections) {
		boolean flag = Node.getFlag();
		if (cards == null) {
			cards = Arrays.asList(viewer.getRenderer().getItems());
		}
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		writer.startElement(strings[16]);
		Iterator iterator = sections.iterator();
		sectionLoop: while (true) {
			boolean hasNext = iterator.hasNext();
			DocumentWriter3 target;
			String tag;
			retry: while (true) {
				if (hasNext) {
					Section section = (Section) iterator.next();
					writer.startElement(strings[5]);
					target = writer;
					tag = strings[7];
					if (!flag) {
						break;
					}
					target.writeAttribute(tag, section == null ? strings[46] : section.getName());
					for (Card card : cards) {
						Column column = card.getCategory();
						writer.startElement(strings[22]);
						writer.writeAttribute(strings[54], card.getRank().getId());
						writeColumnHeader(writer, column);
						writer.writeAttribute(strings[38], card.getRank().getSetting(column));
						writer.writeAttribute(strings[92], card.getRank().getRawStyle(column));
						writer.writeAttribute(strings[43], card.getColor().getName());
						Slot.writeValue(writer, card.getKind());
						writer.writeAttribute(strings[29], card.scoreWith(section).getValue());
						writer.writeAttribute(strings[50], card.totalWith(section));
						hasNext = viewer.isDetailed();
						if (!flag) {
							continue retry;
						}
						if (hasNext) {
							writer.writeAttribute(strings[31], card.rate(section));
							if (!flag) {
								writer.writeAttribute(strings[6], card.bonusWith(section));
							}
						} else {
							writer.writeAttribute(strings[6], card.bonusWith(section));
						}
						writer.endElement();
						if (!flag) {
							break;
						}
					}
					writer.endElement();
					if (flag) {
						continue sectionLoop;
					}
				}
				target = writer;
				tag = strings[3];
				break;
			}
			target.endElement(tag);
			return;
		}
	}

	public static void writeMatrixStyled(DocumentWriter3 writer, DocumentViewer viewer, Iterable<Card> cards,
			List<Section> sections, CellStyleSet styles) {
		boolean flag = Node.getFlag();
		if (cards == null) {
			cards = Arrays.asList(viewer.getRenderer().getItems());
		}
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		Map map = new HashMap<>();
		writer.startElement(strings[3]);
		DocumentWriter3 target;
		String tag;
		sectionLoop: for (Object current : sections) {
			retry: while (true) {
				Section section = (Section) current;
				writer.startElement(strings[18]);
				target = writer;
				tag = strings[35];
				if (!flag) {
					target.endElement(tag);
					return;
				}
				target.writeAttribute(tag, section == null ? strings[87] : section.getName());
				for (Card card : cards) {
					MindMapNode node = card.getRank();
					Column column = card.getCategory();
					AssetElement asset = card.getColor();
					String primary = card.totalWith(section).getDisplayString();
					current = primary;
					if (flag) {
						if (current == null) {
							DebugLog.log(strings[65]);
						}
						if (card.rate(section) == null) {
							DebugLog.log(strings[33]);
						}
						String secondary;
						if (viewer.isDetailed()) {
							secondary = card.rate(section).getLabel();
							if (!flag) {
								secondary = card.bonusWith(section).getDisplayString();
							}
						} else {
							secondary = card.bonusWith(section).getDisplayString();
						}
						map.clear();
						putIfChanged(map, strings[76], primary, styles.getPrimaryStyle(node, asset, column, section));
						if (viewer.isDetailed()) {
							putIfChanged(map, strings[6], secondary,
									styles.getDetailStyle(node, asset, column, section));
							if (!flag) {
								putIfChanged(map, strings[6], secondary,
										styles.getSecondaryStyle(node, asset, column, section));
							}
						} else {
							putIfChanged(map, strings[6], secondary,
									styles.getSecondaryStyle(node, asset, column, section));
						}
						if (map.isEmpty() && flag) {
							continue;
						}
						writer.startElement(strings[82]);
						writer.writeAttribute(strings[20], node.getId());
						writeColumnHeader(writer, column);
						writer.writeAttribute(strings[78], node.getSetting(column));
						writer.writeAttribute(strings[8], node.getRawStyle(column));
						writer.writeAttribute(strings[91], asset.getName());
						Slot.writeValue(writer, card.getKind());
						writer.writeAttribute(strings[2], card.scoreWith(section).getValue());
						writer.writeAttribute(strings[76], primary);
						writer.writeAttribute(strings[6], secondary);
						Iterator iterator = map.entrySet().iterator();
						while (true) {
							if (iterator.hasNext()) {
								Map.Entry entry = (Map.Entry) iterator.next();
								writer.writeAttribute((String) entry.getKey(), (String) entry.getValue());
								if (!flag) {
									break;
								}
								if (flag) {
									continue;
								}
							}
							writer.endElement();
							break;
						}
						if (!flag) {
							break;
						}
						continue;
					}
					continue retry;
				}
				writer.endElement();
				if (!flag) {
					break;
				}
				continue sectionLoop;
			}
			break;
		}
		target = writer;
		tag = strings[3];
		target.endElement(tag);
	}

	private static void writeColumnHeader(DocumentWriter3 writer, Column column) {
		if (column == null) {
			return;
		}
		writer.writeAttribute(strings[28], column.getName());
		writer.writeAttribute(strings[60], column.getCode());
	}

	private static void putIfChanged(Map<String, String> map, String name, String value, ColorScale scale) {
		boolean flag = Node.getFlag();
		if (scale == null) {
			map.put(strings[49] + name, "");
			if (flag) {
				return;
			}
		}
		String text = scale.getLabel();
		if (!value.equals(text)) {
			map.put(strings[49] + name, text);
		}
	}

	private static void putIfChanged(Map<String, String> map, String name, String value, Measure measure) {
		boolean flag = Node.isFlagClear();
		if (measure == null) {
			map.put(strings[83] + name, "");
			if (!flag) {
				return;
			}
		}
		String text = measure.getDisplayString();
		if (!value.equals(text)) {
			map.put(strings[49] + name, text);
		}
	}

	public static void writeCollection(DocumentWriter3 writer, DocumentViewer viewer, Collection<TreeItem2> items,
			List<Section> sections) {
		boolean flag = Node.getFlag();
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		if (items == null) {
			items = viewer.getLayoutCache().getItems();
		}
		writer.startElement(strings[30]);
		DocumentWriter3 target;
		String tag;
		sectionLoop: for (Object current : sections) {
			retry: while (true) {
				Section section = (Section) current;
				writer.startElement(strings[18]);
				target = writer;
				tag = strings[35];
				if (!flag) {
					target.endElement(tag);
					return;
				}
				target.writeAttribute(tag, section == null ? strings[87] : section.getName());
				for (TreeItem2 item : items) {
					Column column = item.getAuthor();
					writer.startElement(strings[82]);
					writer.writeAttribute(strings[74], item.getInfo().getId());
					writer.writeAttribute(strings[70], item.getName().getId());
					writer.writeAttribute(strings[59], column.getName());
					writer.writeAttribute(strings[60], column.getLabel());
					writer.writeAttribute(strings[79], item.getStats().getLabel());
					writer.writeAttribute(strings[78], item.getInfo().getSetting(column));
					writer.writeAttribute(strings[91], item.getLayout().getName());
					writer.writeAttribute(strings[2], item.getCountFor(section).getValue());
					Weight2 flow = item.getTag();
					current = flow;
					if (!flag) {
						continue retry;
					}
					if (current == null) {
						DebugLog.log(strings[47]);
					}
					Slot.writeAmount(writer, flow);
					writer.writeAttribute(strings[76], item.getFieldFor(section));
					if (viewer.isDetailed()) {
						writer.writeAttribute(strings[6], item.findRange(section));
						if (!flag) {
							writer.writeAttribute(strings[6], item.findSpan(section));
						}
					} else {
						writer.writeAttribute(strings[6], item.findSpan(section));
					}
					writer.endElement();
					if (!flag) {
						break;
					}
				}
				writer.endElement();
				if (!flag) {
					break;
				}
				continue sectionLoop;
			}
			break;
		}
		target = writer;
		tag = strings[41];
		target.endElement(tag);
	}

	public static void writeCollectionStyled(DocumentWriter3 writer, DocumentViewer viewer,
			Collection<TreeItem2> items, List<Section> sections, CellStyleSource styles) {
		boolean flag = Node.getFlag();
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		if (items == null) {
			items = viewer.getLayoutCache().getItems();
		}
		Map map = new HashMap<>();
		writer.startElement(strings[41]);
		Iterator iterator = sections.iterator();
		sectionLoop: while (true) {
			boolean hasNext = iterator.hasNext();
			DocumentWriter3 target;
			String tag;
			retry: while (true) {
				if (hasNext) {
					Section section = (Section) iterator.next();
					writer.startElement(strings[18]);
					target = writer;
					tag = strings[35];
					if (!flag) {
						break;
					}
					target.writeAttribute(tag, section == null ? strings[87] : section.getName());
					for (TreeItem2 item : items) {
						MindMapNode source = item.getInfo();
						MindMapNode targetNode = item.getName();
						Column column = item.getAuthor();
						AssetElement asset = item.getLayout();
						String primary = item.getFieldFor(section).getDisplayString();
						hasNext = viewer.isDetailed();
						if (flag) {
							String secondary;
							if (hasNext) {
								secondary = item.findRange(section).getLabel();
								if (!flag) {
									secondary = item.findSpan(section).getDisplayString();
								}
							} else {
								secondary = item.findSpan(section).getDisplayString();
							}
							map.clear();
							putIfChanged(map, strings[76], primary,
									styles.getStyle(source, targetNode, asset, column, section));
							if (viewer.isDetailed()) {
								putIfChanged(map, strings[6], secondary,
										styles.getFormat(source, targetNode, asset, column, section));
								if (!flag) {
									putIfChanged(map, strings[6], secondary,
											styles.getBorder(source, targetNode, asset, column, section));
								}
							} else {
								putIfChanged(map, strings[6], secondary,
										styles.getBorder(source, targetNode, asset, column, section));
							}
							if (map.isEmpty() && flag) {
								continue;
							}
							writer.startElement(strings[82]);
							writer.writeAttribute(strings[24], source.getId());
							writer.writeAttribute(strings[4], targetNode.getId());
							writer.writeAttribute(strings[28], column.getName());
							writer.writeAttribute(strings[60], column.getLabel());
							writer.writeAttribute(strings[86], item.getStats().getLabel());
							writer.writeAttribute(strings[78], source.getSetting(column));
							writer.writeAttribute(strings[91], asset.getName());
							writer.writeAttribute(strings[2], item.getCountFor(section).getValue());
							Slot.writeAmount(writer, item.getTag());
							writer.writeAttribute(strings[76], primary);
							writer.writeAttribute(strings[6], secondary);
							Iterator entryIterator = map.entrySet().iterator();
							while (true) {
								if (entryIterator.hasNext()) {
									Map.Entry entry = (Map.Entry) entryIterator.next();
									writer.writeAttribute((String) entry.getKey(), (String) entry.getValue());
									if (!flag) {
										break;
									}
									if (flag) {
										continue;
									}
								}
								writer.endElement();
								break;
							}
							if (!flag) {
								break;
							}
							continue;
						}
						continue retry;
					}
					writer.endElement();
					if (flag) {
						continue sectionLoop;
					}
				}
				target = writer;
				tag = strings[41];
				break;
			}
			target.endElement(tag);
			return;
		}
	}

	public static void writeMatrixAlt(DocumentWriter3 writer, DocumentViewer viewer, Iterable<Card> cards,
			List<Section> sections) {
		boolean flag = Node.isFlagClear();
		if (cards == null) {
			cards = Arrays.asList(viewer.getRenderer().getItems());
		}
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		writer.startElement(strings[3]);
		writer.writeAttribute(strings[23], true);
		Iterator iterator = sections.iterator();
		sectionLoop: while (true) {
			boolean hasNext = iterator.hasNext();
			DocumentWriter3 target;
			String tag;
			retry: while (true) {
				if (hasNext) {
					Section section = (Section) iterator.next();
					writer.startElement(strings[18]);
					target = writer;
					tag = strings[35];
					if (flag) {
						break;
					}
					target.writeAttribute(tag, section == null ? strings[87] : section.getName());
					for (Card card : cards) {
						writer.startElement(strings[82]);
						writer.writeAttribute(strings[20], card.getRank().getId());
						writer.writeAttribute(strings[91], card.getColor().getName());
						writer.writeAttribute(strings[2], card.scoreWith(section).getValue());
						writer.writeAttribute(strings[0], card.getTally(section).toString());
						writer.writeAttribute(strings[76], card.totalWith(section));
						hasNext = viewer.isDetailed();
						if (flag) {
							continue retry;
						}
						if (hasNext) {
							writer.writeAttribute(strings[6], card.rate(section));
							if (flag) {
								writer.writeAttribute(strings[6], card.bonusWith(section));
							}
						} else {
							writer.writeAttribute(strings[6], card.bonusWith(section));
						}
						writer.endElement();
						if (flag) {
							break;
						}
					}
					writer.endElement();
					if (!flag) {
						continue sectionLoop;
					}
				}
				target = writer;
				tag = strings[3];
				break;
			}
			target.endElement(tag);
			return;
		}
	}

	public static void writeMatrixAltStyled(DocumentWriter3 writer, DocumentViewer viewer, Iterable<Card> cards,
			List<Section> sections, CellStyleSet styles) {
		boolean flag = Node.getFlag();
		if (cards == null) {
			cards = Arrays.asList(viewer.getRenderer().getItems());
		}
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		Map map = new HashMap<>();
		writer.startElement(strings[3]);
		writer.writeAttribute(strings[19], true);
		Iterator iterator = sections.iterator();
		sectionLoop: while (true) {
			boolean hasNext = iterator.hasNext();
			DocumentWriter3 target;
			String tag;
			retry: while (true) {
				if (hasNext) {
					Section section = (Section) iterator.next();
					writer.startElement(strings[18]);
					target = writer;
					tag = strings[35];
					if (!flag) {
						break;
					}
					target.writeAttribute(tag, section == null ? strings[87] : section.getName());
					for (Card card : cards) {
						MindMapNode node = card.getRank();
						AssetElement asset = card.getColor();
						String primary = card.totalWith(section).getDisplayString();
						hasNext = viewer.isDetailed();
						if (flag) {
							String secondary;
							if (hasNext) {
								secondary = card.rate(section).getLabel();
								if (!flag) {
									secondary = card.bonusWith(section).getDisplayString();
								}
							} else {
								secondary = card.bonusWith(section).getDisplayString();
							}
							map.clear();
							putIfChanged(map, strings[76], primary, styles.getPrimaryStyle(node, asset, null, section));
							if (viewer.isDetailed()) {
								putIfChanged(map, strings[6], secondary,
										styles.getDetailStyle(node, asset, null, section));
								if (!flag) {
									putIfChanged(map, strings[6], secondary,
											styles.getSecondaryStyle(node, asset, null, section));
								}
							} else {
								putIfChanged(map, strings[6], secondary,
										styles.getSecondaryStyle(node, asset, null, section));
							}
							if (map.isEmpty() && flag) {
								continue;
							}
							writer.startElement(strings[82]);
							writer.writeAttribute(strings[20], node.getId());
							writer.writeAttribute(strings[91], asset.getName());
							writer.writeAttribute(strings[2], card.scoreWith(section).getValue());
							writer.writeAttribute(strings[0], card.getTally(section).toString());
							writer.writeAttribute(strings[76], primary);
							writer.writeAttribute(strings[6], secondary);
							Iterator entryIterator = map.entrySet().iterator();
							while (true) {
								if (entryIterator.hasNext()) {
									Map.Entry entry = (Map.Entry) entryIterator.next();
									writer.writeAttribute((String) entry.getKey(), (String) entry.getValue());
									if (!flag) {
										break;
									}
									if (flag) {
										continue;
									}
								}
								writer.endElement();
								break;
							}
							if (!flag) {
								break;
							}
							continue;
						}
						continue retry;
					}
					writer.endElement();
					if (flag) {
						continue sectionLoop;
					}
				}
				target = writer;
				tag = strings[3];
				break;
			}
			target.endElement(tag);
			return;
		}
	}

	public static void writeCollectionAlt(DocumentWriter3 writer, DocumentViewer viewer, Collection<TreeItem2> items,
			List<Section> sections) {
		boolean flag = Node.isFlagClear();
		if (items == null) {
			items = viewer.getLayoutCache().getItems();
		}
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		writer.startElement(strings[41]);
		writer.writeAttribute(strings[23], true);
		Iterator iterator = sections.iterator();
		sectionLoop: while (true) {
			boolean hasNext = iterator.hasNext();
			DocumentWriter3 target;
			String tag;
			retry: while (true) {
				if (hasNext) {
					Section section = (Section) iterator.next();
					writer.startElement(strings[18]);
					target = writer;
					tag = strings[35];
					if (flag) {
						break;
					}
					target.writeAttribute(tag, section == null ? strings[87] : section.getName());
					for (TreeItem2 item : items) {
						writer.startElement(strings[82]);
						writer.writeAttribute(strings[24], item.getInfo().getId());
						writer.writeAttribute(strings[4], item.getName().getId());
						writer.writeAttribute(strings[91], item.getLayout().getName());
						writer.writeAttribute(strings[2], item.getCountFor(section).getValue());
						writer.writeAttribute(strings[0], item.getValueFor(section).toString());
						writer.writeAttribute(strings[76], item.getFieldFor(section));
						hasNext = viewer.isDetailed();
						if (flag) {
							continue retry;
						}
						if (hasNext) {
							writer.writeAttribute(strings[6], item.findRange(section));
							if (flag) {
								writer.writeAttribute(strings[6], item.findSpan(section));
							}
						} else {
							writer.writeAttribute(strings[6], item.findSpan(section));
						}
						writer.endElement();
						if (flag) {
							break;
						}
					}
					writer.endElement();
					if (!flag) {
						continue sectionLoop;
					}
				}
				target = writer;
				tag = strings[41];
				break;
			}
			target.endElement(tag);
			return;
		}
	}

	public static void writeCollectionAltStyled(DocumentWriter3 writer, DocumentViewer viewer,
			Collection<TreeItem2> items, List<Section> sections, CellStyleSource styles) {
		boolean flag = Node.isFlagClear();
		if (sections == null) {
			sections = new ArrayList<>();
			sections.add(Section.EMPTY);
			sections.addAll(viewer.getSections().getDefined());
		}
		if (items == null) {
			items = viewer.getLayoutCache().getItems();
		}
		Map map = new HashMap<>();
		writer.startElement(strings[41]);
		writer.writeAttribute(strings[23], true);
		Iterator iterator = sections.iterator();
		sectionLoop: while (true) {
			boolean hasNext = iterator.hasNext();
			DocumentWriter3 target;
			String tag;
			retry: while (true) {
				if (hasNext) {
					Section section = (Section) iterator.next();
					writer.startElement(strings[18]);
					target = writer;
					tag = strings[35];
					if (flag) {
						break;
					}
					target.writeAttribute(tag, section == null ? strings[87] : section.getName());
					for (TreeItem2 item : items) {
						MindMapNode source = item.getInfo();
						MindMapNode targetNode = item.getName();
						AssetElement asset = item.getLayout();
						String primary = item.getFieldFor(section).getDisplayString();
						hasNext = viewer.isDetailed();
						if (!flag) {
							String secondary;
							if (hasNext) {
								secondary = item.findRange(section).getLabel();
								if (flag) {
									secondary = item.findSpan(section).getDisplayString();
								}
							} else {
								secondary = item.findSpan(section).getDisplayString();
							}
							map.clear();
							putIfChanged(map, strings[76], primary,
									styles.getStyle(source, targetNode, asset, null, section));
							if (viewer.isDetailed()) {
								putIfChanged(map, strings[6], secondary,
										styles.getFormat(source, targetNode, asset, null, section));
								if (flag) {
									putIfChanged(map, strings[6], secondary,
											styles.getBorder(source, targetNode, asset, null, section));
								}
							} else {
								putIfChanged(map, strings[6], secondary,
										styles.getBorder(source, targetNode, asset, null, section));
							}
							if (map.isEmpty() && !flag) {
								continue;
							}
							writer.startElement(strings[82]);
							writer.writeAttribute(strings[24], source.getId());
							writer.writeAttribute(strings[4], targetNode.getId());
							writer.writeAttribute(strings[91], asset.getName());
							writer.writeAttribute(strings[2], item.getCountFor(section).getValue());
							writer.writeAttribute(strings[0], item.getValueFor(section).toString());
							writer.writeAttribute(strings[76], primary);
							writer.writeAttribute(strings[6], secondary);
							Iterator entryIterator = map.entrySet().iterator();
							while (true) {
								if (entryIterator.hasNext()) {
									Map.Entry entry = (Map.Entry) entryIterator.next();
									writer.writeAttribute((String) entry.getKey(), (String) entry.getValue());
									if (flag) {
										break;
									}
									if (!flag) {
										continue;
									}
								}
								writer.endElement();
								break;
							}
							if (flag) {
								break;
							}
							continue;
						}
						continue retry;
					}
					writer.endElement();
					if (!flag) {
						continue sectionLoop;
					}
				}
				target = writer;
				tag = strings[41];
				break;
			}
			target.endElement(tag);
			return;
		}
	}

	/**
	 * Reads a value set from an XML node.
	 * <p>
	 * If an item is not found, a log entry is created.
	 * 
	 * @param element
	 *            The element holding the values.
	 * @param column
	 *            The column tied to the set that is being parsed.
	 * @param operation
	 *            The operation during which the event is occurring.
	 * @return The value set.
	 */
	private static Set<ClassNode2> readValueSet(Node element, Column column, String operation) {
		boolean flag = Node.getFlag();
		Set set = new HashSet<>();
		for (Node valueElement : element.getChildren(strings[27])) {
			String name = readKind(valueElement.getText());
			ClassNode2 value = OptionRegistry.findItem(name);
			if (value == null) {
				Log.log(LogLevel.ERROR, operation);
				Log.log(LogLevel.ERROR, element);
				Log.logUnknownOption(name, column, valueElement.getAttribute(strings[78], -1));
				if (!flag) {
					set.add(value);
				}
			} else {
				set.add(value);
			}
			if (!flag) {
				break;
			}
		}
		return set;
	}

	private static Set<ClassNode2> readValueSetByKey(Node element, Key key, String operation) {
		boolean flag = Node.getFlag();
		Set set = new HashSet<>();
		Iterator iterator = element.getChildren(strings[36]).iterator();
		while (iterator.hasNext()) {
			Node valueElement = (Node) iterator.next();
			String name = readKind(valueElement.getText());
			ClassNode2 value = OptionRegistry.findItem(name);
			if (value == null) {
				Log.log(LogLevel.ERROR, operation);
				Log.log(LogLevel.ERROR, valueElement);
				Log.logUnknownOption(name, key, valueElement.getAttribute(strings[78], -1));
				if (!flag) {
					set.add(value);
				}
			} else {
				set.add(value);
			}
			if (!flag) {
				break;
			}
		}
		return set;
	}

	private static Item readKind(Node element) {
		String name = element.getAttribute(strings[35], (String) null);
		String type = element.getAttribute(strings[15], (String) null);
		Item item = nodeTree.findNode(name, type);

		// Log if the item wasn't found.
		if (item == null) {
			Log.log(LogLevel.ERROR, strings[52]);
			Log.log(LogLevel.ERROR, element);
			Log.logUnknownItem(name);
		}

		return item;
	}

	/**
	 * Returns the text between the first '[' and the following ']', or the
	 * text itself when there is no such pair.
	 */
	private static String readKind(String text) {
		if (text != null && !text.isEmpty()) {
			int start = text.indexOf('[');
			if (start < 0) {
				return text;
			}
			int end = text.indexOf(']', start);
			if (end < 0) {
				return text;
			}
			return text.substring(start + 1, end);
		}
		return text;
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Decodes the string table, then loads the item catalog.
	static {
		String[] table = new String[93];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		int salt = 21;
		int pass = -1;
		while (true) {
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 127;
					break;
				case 4:
					key = 30;
					break;
				case 5:
					key = 104;
					break;
				default:
					key = 72;
					break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (pass == 0) {
				strings = table;
				nodeTree = DiagramRegistry.getDefaultCatalog();
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			offset = -1;
			salt = 53;
			pass = 0;
		}
	}
}
