package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ProfileOverrides
{
	// Loaded once from the configured file; every new instance starts from its flags.
	private static ProfileOverrides shared;

	// A set bit marks a disabled entry.
	private final BitSet columnFlags = new BitSet();
	private final List<Column> columnList = new ArrayList<>();
	private BitSet columnIndexCache;

	private final BitSet nodeFlags = new BitSet();
	private List<NameNode> nodeList;

	private final BitSet assetFlags = new BitSet();
	private List<AssetNode> assetList;
	private BitSet assetIndexCache;

	// Items contained here are disabled.
	private final Set<ClassNode2> itemSet = new HashSet<>();
	private Set<ClassNode2> itemCache;

	ProfileOverrides()
	  {
		String profilePath = Strings.get(strings[8]);

		if (shared == null && profilePath != null)
		  {
			shared = new ProfileOverrides(profilePath);
		  }

		if (shared != null)
		  {
			this.columnFlags.or(shared.columnFlags);
			this.nodeFlags.or(shared.nodeFlags);
			this.assetFlags.or(shared.assetFlags);
			this.itemSet.addAll(shared.itemSet);
		  }
	  }

	private ProfileOverrides(String overridesFilename)
	  {

		try
		  {
			if (overridesFilename == null || overridesFilename.length() <= 0) {
				return;
			}

			File overridesFile = new File(overridesFilename);
			if (!overridesFile.isAbsolute()) {
				overridesFile = new File(Strings.getBaseDirectory(), overridesFilename);
			}

			if (!overridesFile.exists()) {
				return;
			}

                        FileInputStream fileInputStream = new FileInputStream(overridesFile);
                        ElementNode overridesElement = ModelLoader.load(
                                overridesFilename, fileInputStream);
                        fileInputStream.close();

                        if (overridesElement == null) {
                                Log.logFormatted(LogLevel.ERROR, strings[16],
                                                Strings.getText(strings[0]),
                                                overridesFile);
                                return;
			  }

			this.readSections(overridesElement);
		  }

		catch (IOException ioException)
		  {
			MessageDialogs.showException(overridesFilename, ioException);
		  }

		catch (ParseException2 parseException)
		  {
			MessageDialogs.showError(overridesFilename, parseException);
		  }

		catch (Exception exception)
		  {
			MessageDialogs.showError(overridesFilename, (Throwable) exception);
		  }
	  }

	void setColumn(final Column column,final boolean allowed)
	  {
		this.columnFlags.set(column.getIndex(), !allowed);
		this.columnList.clear();
		this.columnIndexCache = null;
	  }

	boolean isColumnEnabled(final Column column)
	  {
		return !this.columnFlags.get(column.getIndex());
	  }

	public boolean isColumnVisible(final Column column)
	  {
		if (column==null)
			{
			return true;
			}
		
		if (column.isHidden()) 
		{
			return false;
		}
		
		return !this.columnFlags.get(column.getIndex());
	  }

	public List<Column> getColumns()
	  {

		if (this.columnList.isEmpty())
		  {

			for (Column column : ItemRegistry.getItems())
			  {
				if (this.isColumnVisible(column) && SettingsApplier.isAllowed(column))
				  {
					this.columnList.add(column);
				  }
			  }
		  }

		return this.columnList;
	  }

	BitSet getColumnIndexes()
	  {

		if (this.columnIndexCache == null)
		  {
			this.columnIndexCache = new BitSet();

			for (Column column : this.getColumns())
			  {
				this.columnIndexCache.set(column.getIndex());
			  }
		  }

		return this.columnIndexCache;
	  }

	void setNode(final NameNode node,final boolean allowed)
	  {
		this.nodeFlags.set(node.getId(), !allowed);
		this.nodeList = null;
	  }

	boolean isNodeEnabled(final NameNode node)
	  {
		return !this.nodeFlags.get(node.getId());
	  }

	boolean containsNode(final NameNode node)
	  {
		return this.getNodes().contains(node);
	  }

	List<NameNode> getNodes()
	  {
		if (this.nodeList == null)
		  {
			this.nodeList = new ArrayList<>();

			for (NameNode node : DiagramRegistry.getPrimaryProvider().getNodeList())
			  {
				if (!this.nodeFlags.get(node.getId()))
				  {
					this.nodeList.add(node);
				  }
			  }
		  }

		return this.nodeList;
	  }

	void setAsset(final AssetNode asset,final boolean allowed)
	  {
		if (asset.getKey().equals(""))
		  {
			DebugLog.log(strings[6], allowed);
		  }

		this.assetFlags.set(asset.getId(), !allowed);
		this.assetList = null;
		this.assetIndexCache = null;
	  }

	boolean isAssetAllowed(final AssetNode asset)
	  {
		if (this.assetFlags.get(asset.getId()))
		  {
			return false;
		  }

		if (AppEdition.isProfessionalMode())
		  {
			return asset.isAllowedInProfessionalMode();
		  }

		return true;
	  }

	List<AssetNode> getAssets()
	  {
		if (this.assetList == null)
		  {
			this.assetList = new ArrayList<>();

			for (AssetNode asset : AssetRegistry.getFlatList())
			  {
				if (this.assetFlags.get(asset.getId()))
				  {
					continue;
				  }

				if (AppEdition.isProfessionalMode() && !asset.isAllowedInProfessionalMode())
				  {
					continue;
				  }

				this.assetList.add(asset);
			  }
		  }

		return this.assetList;
	  }

	BitSet getAssetIndexes()
	  {

		if (this.assetIndexCache == null)
		  {
			this.assetIndexCache = new BitSet();

			for (AssetNode asset : this.getAssets())
			  {
				this.assetIndexCache.set(asset.getId());
			  }
		  }

		return this.assetIndexCache;
	  }

	void setItem(final ClassNode2 item,final boolean allowed)
	  {
		if (allowed)
		  {
			this.itemSet.remove(item);
		  }

		else
		  {
			this.itemSet.add(item);
		  }

		this.itemCache = null;
	  }

	boolean isItemEnabled(final ClassNode2 item)
	  {
		return !this.itemSet.contains(item);
	  }

	public boolean containsItem(final ClassNode2 item)
	  {
		if (item==null)
			{
			return true;
			}
		
		return this.getItems().contains(item);
	  }

	Set<ClassNode2> getItems()
	  {

		if (this.itemCache == null)
		  {
			this.itemCache = new HashSet<>();

			for (ClassNode2 item : OptionRegistry.getVisible())
			  {
				if (!this.itemSet.contains(item))
				  {
					this.itemCache.add(item);
				  }
			  }
		  }

		return this.itemCache;
	  }

	void write(final CompactXmlWriter writer)
	  {

		if (this.columnFlags.size() > 0)
		  {
			writer.beginObject(strings[14]);

			for (Column column : ItemRegistry.getItems())
			  {
				boolean disabled = this.columnFlags.get(column.getIndex());

				if (!disabled)
				  {
					continue;
				  }

				writer.beginObject(strings[17]);
				writer.putString("", column.getKey());
				writer.putString(strings[23], strings[11]);
				writer.endObject();
			  }

			writer.endObject();
		  }

		if (this.nodeFlags.size() > 0)
		  {
			writer.beginObject(strings[12]);

			for (NameNode node : DiagramRegistry.getPrimaryProvider().getNodeList())
			  {
				boolean disabled = this.nodeFlags.get(node.getId());

				if (!disabled)
				  {
					continue;
				  }

				writer.beginObject(strings[21]);
				writer.putString("", node.getName());
				writer.putString(strings[23], strings[31]);
				writer.endObject();
			  }

			writer.endObject();
		  }

		if (this.assetFlags.size() > 0)
		  {
			writer.beginObject(strings[10]);

			for (AssetNode asset : AssetRegistry.getFlatList())
			  {
				boolean disabled = this.assetFlags.get(asset.getId());

				if (!disabled)
				  {
					continue;
				  }

				writer.beginObject(strings[18]);
				writer.putString("", asset.getKey());
				writer.putString(strings[23], strings[31]);
				writer.endObject();
			  }

			writer.endObject();
		  }

		if (this.itemSet.size() > 0)
		  {
			writer.beginObject(strings[3]);

			for (ClassNode2 item : this.itemSet)
			  {
				writer.beginObject(strings[1]);
				writer.putString("", item.getFullName());
				writer.putString(strings[23], strings[31]);
				writer.endObject();
			  }

			writer.endObject();
		  }

	  }

	void read(final Node root)
	  {
		this.readColumns(root);
		this.readNodes(root);
		this.readAssets(root);
		this.readItems(root);
	  }

	private void readColumns(final Node root)
	  {
		Node columnsElement = root.findElementByName(strings[19]);

		if (columnsElement == null)
		  {
			return;
		  }

		for (Node columnElement : columnsElement.getElementsByName(strings[20]))
		  {
			String columnLocalId = columnElement.getAttrOr("", "");
			Column column = Lookup.findColumn(columnLocalId);

			if (column != null)
			  {
				this.setColumn(column, columnElement.getBoolean(strings[23]));
			  }
		  }

	  }

	private void readNodes(final Node overridesElement)
	  {
		Node nodesElement = overridesElement.findElementByName(strings[7]);

		if (nodesElement != null)
		  {

			for (Node nodeElement : nodesElement.getElementsByName(strings[29]))
			  {
				String jagLocalId = nodeElement.getAttrOr("", "");
				NameNode node = DiagramRegistry.getPrimaryProvider().find(jagLocalId);

				if (node!=null)
				  {
					this.setNode(node, nodeElement.getBoolean(strings[23]));
				  }
			  }
		  }

	  }

	private void readAssets(final Node overridesElement)
	  {
		Node assetsElement = overridesElement.findElementByName(strings[25]);

		if (assetsElement != null)
		  {

			for (Node assetElement : assetsElement.getElementsByName(strings[28]))
			  {
				String assetLocalId = assetElement.getAttrOr("", "");
				AssetNode asset = Lookup.findAsset(assetLocalId);

				if (asset!=null)
				  {
					this.setAsset(asset, assetElement.getBoolean(strings[22]));
				  }
			  }
		  }

	  }

	private void readItems(final Node overridesElement)
	  {
		Node itemsElement = overridesElement.findElementByName(strings[26]);

		if (itemsElement != null)
		  {

			for (Node itemElement : itemsElement.getElementsByName(strings[13]))
			  {
				String itemId = itemElement.getAttrOr("", "");
				ClassNode2 item = OptionRegistry.findItem(itemId);

				if (item!=null)
				  {
					this.setItem(item, itemElement.getBoolean(strings[23]));
				  }
			  }
		  }

	  }

	void writeEntries(final CompactXmlWriter writer)
	  {
		writer.beginObject(strings[2]);

		for (Column column : ItemRegistry.getItems())
		  {
			boolean disabled = this.columnFlags.get(column.getIndex());

			if (disabled)
			  {
				writer.beginObject(strings[17]);
				writer.putString("", column.getKey());
				writer.endObject();
			  }
		  }

		for (NameNode node : DiagramRegistry.getPrimaryProvider().getNodeList())
		  {
			boolean disabled = this.nodeFlags.get(node.getId());

			if (disabled)
			  {
				writer.beginObject(strings[5]);
				writer.putString("", node.getName());
				writer.endObject();
			  }
		  }

		for (AssetNode asset : AssetRegistry.getFlatList())
		  {
			boolean disabled = this.assetFlags.get(asset.getId());

			if (disabled)
			  {
				writer.beginObject(strings[15]);
				writer.putString("", asset.getKey());
				writer.endObject();
			  }
		  }

		for (ClassNode2 item : OptionRegistry.getVisible())
		  {
			boolean disabled = this.itemSet.contains(item);

			if (disabled)
			  {
				writer.beginObject(strings[27]);
				writer.putString("", item.getFullName());
				writer.endObject();
			  }
		  }

		writer.endObject();
	  }

	private void readSections(final Node parent)
	  {
		for (Node section : parent.getElementsByName(strings[4]))
		  {
			this.readSection(section);
		  }

	  }

	private void readSection(final Node section)
	  {
		for (Node entry : section.getChildElements())
		  {
			String section2 = entry.getName();

			if (section2.equalsIgnoreCase(strings[17]))
			  {
				Column column = Lookup.findColumn(entry.getAttr(""));

				if (column != null)
				  {
					this.setColumn(column, false);
				  }
			  }

			else if (section2.equalsIgnoreCase(strings[30]))
			  {
				NameNode node = Lookup.findNode(entry.getAttr(""));

				if (node != null)
				  {
					this.setNode(node, false);
				  }
			  }

			else if (section2.equalsIgnoreCase(strings[9]))
			  {
				AssetNode asset = Lookup.findAsset(entry.getAttr(""));

				if (asset != null)
				  {
					this.setAsset(asset, false);
				  }
			  }

			else if (section2.equalsIgnoreCase(strings[24]))
			  {
				String itemId = entry.getAttr("");
				ClassNode2 item = OptionRegistry.findItem(itemId);

				if (item == null)
				  {

					Log.logIssueU(itemId);
				  }

				else
				  {
					this.setItem(item, false);
				  }
			  }
		  }

	  }

    private static final String[] strings;

	// Decodes the string table: parts are length-prefixed and XOR-masked per character.
	static
	  {
		String[] decoded = new String[32];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0014';
		int position = -1;
		int key = 85;
		boolean lastBlock = false;

		while (true)
		  {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;

			do
			  {
				int mask;

				switch (index % 7)
				  {
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 2;
						break;
					case 5:
						mask = 55;
						break;
					default:
						mask = 121;
						break;
				  }

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			  }
			while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += partLength;

			if (position < encodedLength)
			  {
				partLength = encoded.charAt(position);
				continue;
			  }

			if (lastBlock)
			  {
				break;
			  }

			encoded = "";
			encodedLength = encoded.length();
			partLength = '\u0005';
			position = -1;
			key = 64;
			lastBlock = true;
		  }

		strings = decoded;
	  }

}
