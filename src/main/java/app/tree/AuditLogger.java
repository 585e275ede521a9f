/*
 * Appends numbered audit events for one document to a text file in the directory named by a system
 * property, with the file named from the document's name. Each public log method first asks
 * isEnabled, then calls writeEntry, which opens the writer on first use and writes one flushed
 * line per event. Snapshot and diff methods come in pairs: take the snapshot before an asset's
 * flags or link sets change, then call diff afterwards so each difference is logged. Link events
 * for an asset whose label is still empty are queued and written once logAssetChanged is called
 * for that asset. A static initializer fills the label table that supplies the property keys,
 * format templates and event names.
 */
package app.tree;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuditLogger
{

	/**
	 * Maps each event code to an entry of labels; it is filled once in the static initializer.
	 */
	static private final Map<Integer, String> eventNames;
	private static final String[] labels;

	final private DocumentViewer context;

	private PrintWriter writer;

	/**
	 * One threshold per AuditCategory, indexed by ordinal and read from properties in the
	 * constructor.
	 */
	private int[] levels;
	/**
	 * Highest value in levels, or -1 when every lookup returns -1.
	 */
	private int maxLevel;

	/**
	 * Entries queued by logAssetLinked for assets with no label yet, drained by flushPending.
	 */
	private List<PendingEntry> pending = new ArrayList<>();
	/**
	 * Holds at most one asset's link-set snapshot, because each new snapshot clears the map first.
	 */
	private Map<Object, ItemSelection2> assetSnapshots = new HashMap<>();
	private Map<Object, FeatureSelection> linkSnapshots = new HashMap<>();

	public AuditLogger(DocumentViewer context)
	{
		this.context = context;
		this.levels = new int[AuditCategory.values().length];
		// Fallback for every category without its own setting; -1 if this key is also absent.
		int defaultLevel = Strings.lookupInt(labels[20], -1);
		this.levels[AuditCategory.MODEL.ordinal()] = Strings.lookupInt(labels[1], defaultLevel);
		this.levels[AuditCategory.DOMAIN.ordinal()] = Strings.lookupInt(labels[19], defaultLevel);
		this.levels[AuditCategory.ASSET.ordinal()] = Strings.lookupInt(labels[16], defaultLevel);
		this.levels[AuditCategory.SOURCE.ordinal()] = Strings.lookupInt(labels[9], defaultLevel);
		this.levels[AuditCategory.PHASE.ordinal()] = Strings.lookupInt(labels[30], defaultLevel);
		this.levels[AuditCategory.SAFEGUARD.ordinal()] = Strings.lookupInt(labels[21], defaultLevel);
		this.levels[AuditCategory.EVL.ordinal()] = Strings.lookupInt(labels[47], defaultLevel);
		this.levels[AuditCategory.THREAT.ordinal()] = Strings.lookupInt(labels[38], defaultLevel);
		this.maxLevel = -1;
		for (int level : this.levels)
		{
			this.maxLevel = Math.max(this.maxLevel, level);
		}
	}

	public boolean hasRecords()
	{
		// Reports no records while the document is loading, before the status is consulted.
		if (this.context.isLoading())
		{
			return false;
		}
		return this.context.getStatus().count() > 0;
	}

	/**
	 * The gate used by each logging method; its answer comes from hasRecords alone, so nothing is
	 * written while the document loads or its status count is zero.
	 */
	private boolean isEnabled(AuditCategory category, int level)
	{
		return hasRecords();
	}

	private void logEvent(int event, String attachment)
	{
		writeEntry(event, attachment, null);
	}

	private int writeEntry(int event, String attachment, String subject)
	{
		// The writer is opened lazily here; if opening failed it stays null, writeEntry returns -1
		// and the next call tries again.
		openWriter();
		if (this.writer == null)
		{
			return -1;
		}
		// Null parts become empty strings so the formatted line never contains the word null.
		if (attachment == null)
		{
			attachment = "";
		}
		if (subject == null)
		{
			subject = "";
		}
		String text = String.format(labels[29], event, attachment, subject);
		this.writer.println(text);
		// Flushing after each line puts every entry in the file at once, not only when the writer
		// is closed.
		this.writer.flush();
		return 0;
	}

	private PrintWriter openWriter()
	{
		if (this.writer != null)
		{
			return this.writer;
		}
		
		try
		{
			// Only letters and digits of the document name go into the file name, so spaces and
			// separators cannot reach the path.
			String fileName = String.format(labels[2], stripNonAlnum(this.context.getName2()));
			String tempDir = System.getProperty(labels[18]);
			File logFile = new File(tempDir, fileName);
			// The true flag appends, so entries from earlier sessions are kept and each opening
			// adds a timestamp line.
			this.writer = new PrintWriter(new FileWriter(logFile, true));

			DateFormat format = new SimpleDateFormat(labels[46]);
			this.writer.println(format.format(new Date()));
		}
		catch (Exception ex)
		{
			// Any failure is handed on to Debug.passThrough and the method returns the writer,
			// which is null if construction failed.
			Debug.passThrough(ex);
		}
		return this.writer;
	}

	private String stripNonAlnum(String value)
	{
		// Character.isLetterOrDigit keeps Unicode letters too; for example, "My Doc-1.x" becomes
		// "MyDoc1x".
		String filtered = "";
		for (char ch : value.toCharArray())
		{
			if (Character.isLetterOrDigit(ch))
			{
				filtered = filtered + ch;
			}
		}
		return filtered;
	}

	public void logModelChange(String modelPath, String version)
	{
		if (!isEnabled(AuditCategory.MODEL, 1))
		{
			return;
		}
		// Event 100 logs the model path with the version as subject.
		writeEntry(100, modelPath, version);
	}

	public void logModelRemoval(String modelPath, String reason)
	{
		if (!isEnabled(AuditCategory.MODEL, 2))
		{
			return;
		}
		writeEntry(101, modelPath, reason);
	}


	public void logAssetCreated(MindMapNode asset)
	{
		if (!isEnabled(AuditCategory.ASSET, 0))
		{
			return;
		}
		logEvent(300, asset.getLabel());
	}

	public void logAssetRemoved(MindMapNode asset)
	{
		if (!isEnabled(AuditCategory.ASSET, 0))
		{
			return;
		}
		logEvent(301, asset.getLabel());
	}


	public void logAssetChanged(MindMapNode asset, String details)
	{
		if (!isEnabled(AuditCategory.ASSET, 0))
		{
			return;
		}
	    // An asset with an empty label is logged as event 300 under the details text, and its
	    // queued link entries are written with that same text.
	    boolean hasLabel = asset.getLabel().isEmpty();
		if (hasLabel)
	    {
	        logEvent(300, details);
	        flushPending(asset, details);
	    }
	    else
	    {
	        writeEntry(302, asset.getLabel(), details);
	    }
	}


	public void logAssetUpdated(MindMapNode asset, String details)
	{
		if (!isEnabled(AuditCategory.ASSET, 2))
		{
			return;
		}
		writeEntry(303, asset.getLabel(), details);
	}


	public void logAssetOwner(MindMapNode asset)
	{
		if (!isEnabled(AuditCategory.ASSET, 2))
		{
			return;
		}
	    // The owner is the root container's name, replaced by the parent's label when that label
	    // is not empty; with container "Plant" and parent "Pump", owner is "Pump".
	    String owner = "";
	    if (asset.getRootContainer() != null)
	    {
	        owner = asset.getRootContainer().getName();
	    }
	    MindMapNode parent = asset.getParent();
	    if ((parent != null) && (parent.getLabel().length() > 0))
	    {
	        owner = parent.getLabel();
	    }
	    writeEntry(309, asset.getLabel(), owner);
	}


	public void logAssetLinked(MindMapNode asset, TreeNode5 model)
	{
		if (!isEnabled(AuditCategory.ASSET, 0))
		{
			return;
		}
	    // An empty label cannot identify the asset in the log, so the entry is queued with the
	    // model name as detail until logAssetChanged supplies a name.
	    boolean pendingState = asset.getLabel().isEmpty();
	    if (pendingState)
	    {
	        this.pending.add(new PendingEntry(asset, 304, asset.getLabel(), model.getName(), null));
	    }
	    else
	    {
	        writeEntry(304, asset.getLabel(), model.getName());
	    }
	}

	public void snapshotAssetLinks(MindMapNode asset)
	{
		if (!isEnabled(AuditCategory.ASSET, 0))
		{
			return;
		}
		// Clearing keeps only the latest asset's snapshot; a diff for any other asset finds none.
		this.linkSnapshots.clear();
		FeatureSelection snapshot = new FeatureSelection(asset);
		// The flags are copied into a new selection, so later changes to the asset do not alter
		// the snapshot.
		snapshot.addAllFrom(asset.getFlags());
		this.linkSnapshots.put(asset, snapshot);
	}

	public void diffAssetLinks(MindMapNode asset)
	{
		if (!isEnabled(AuditCategory.ASSET, 0))
		{
			return;
		}
		FeatureSelection before = this.linkSnapshots.get(asset);
		if (before == null)
		{
			// With no snapshot, the starting state is an empty selection, so every current flag
			// goes to logLinkRemoved.
			before = new FeatureSelection(asset);
		}
		FeatureSelection after = asset.getFlags();
		// Flags in the snapshot but absent now go to logLinkAdded (event 306); the second loop
		// sends flags present only now to logLinkRemoved (event 305).
		for (NameNode flag : before.getRoots())
		{
			if (!after.contains(flag))
			{
				logLinkAdded(asset, flag);
			}
		}
		for (NameNode flag : after.getRoots())
		{
			if (!before.contains(flag))
			{
				logLinkRemoved(asset, flag);
			}
		}
	}

	public void snapshotAssetSets(MindMapNode asset)
	{
		if (!isEnabled(AuditCategory.ASSET, 1))
		{
			return;
		}
		this.assetSnapshots.clear();
		ItemSelection2 snapshot = new ItemSelection2(asset.map, asset.getLinkSetHolder().getItems());
		this.assetSnapshots.put(asset, snapshot);
	}

	public void diffAssetSets(MindMapNode asset)
	{
		if (!isEnabled(AuditCategory.ASSET, 1))
		{
			return;
		}
		ItemSelection2 before = this.assetSnapshots.get(asset);
		if (before == null)
		{
			// With no snapshot, an empty selection for the document is used, so every current link
			// goes to logSetRemoved.
			before = new ItemSelection2(this.context);
		}
		ItemSelection2 after = asset.getLinkSetHolder();
		// Links present only before go to logSetAdded (event 308); links present only after go to
		// logSetRemoved (event 307).
		for (LabeledItem link : before)
		{
			if (!after.contains(link))
			{
				logSetAdded(asset, link);
			}
		}
		for (LabeledItem link : after)
		{
			if (!before.contains(link))
			{
				logSetRemoved(asset, link);
			}
		}
	}

	private void logLinkAdded(MindMapNode asset, NameNode flag)
	{
		// The level check is repeated here because these helpers can be reached from either diff
		// method.
		if (!isEnabled(AuditCategory.ASSET, 1))
		{
			return;
		}
		writeEntry(306, asset.getLabel(), flag.getName());
	}

	private void logLinkRemoved(MindMapNode asset, NameNode flag)
	{
		if (!isEnabled(AuditCategory.ASSET, 1))
		{
			return;
		}
		writeEntry(305, asset.getLabel(), flag.getName());
	}

	private void logSetAdded(MindMapNode asset, LabeledItem link)
	{
		if (!isEnabled(AuditCategory.ASSET, 1))
		{
			return;
		}
		writeEntry(308, asset.getLabel(), link.getKey());
	}

	private void logSetRemoved(MindMapNode asset, LabeledItem link)
	{
		if (!isEnabled(AuditCategory.ASSET, 1))
		{
			return;
		}
		writeEntry(307, asset.getLabel(), link.getKey());
	}

	public void logSourceCreated(LabeledItem link)
	{
		if (!isEnabled(AuditCategory.SOURCE, 1))
		{
			return;
		}
		// Source events 400 to 403 log the item's key as the attachment.
		logEvent(400, link.getKey());
	}

	public void logSourceRemoved(LabeledItem link)
	{
		if (!isEnabled(AuditCategory.SOURCE, 1))
		{
			return;
		}
		logEvent(401, link.getKey());
	}

	public void logSourceChanged(LabeledItem link, String details)
	{
		if (!isEnabled(AuditCategory.SOURCE, 1))
		{
			return;
		}
		writeEntry(402, link.getKey(), details);
	}

	public void logSourceUpdated(LabeledItem link, String details)
	{
		if (!isEnabled(AuditCategory.SOURCE, 2))
		{
			return;
		}
		writeEntry(403, link.getKey(), details);
	}

	// The same entries under the names the labeled items and their registry use

	public void register(LabeledItem link)
	{
		// Delegates, so these entries go through the same gate and codes as the logSource methods.
		logSourceCreated(link);
	}

	public void unregister(LabeledItem link)
	{
		logSourceRemoved(link);
	}

	public void recordKeyChange(LabeledItem link, String key)
	{
		logSourceChanged(link, key);
	}

	public void recordValueChange(LabeledItem link, String value)
	{
		logSourceUpdated(link, value);
	}

	/**
	 * Matching uses identity, so only entries queued for this exact object are written.
	 */
	private void flushPending(Object owner, String detail)
	{
		List<PendingEntry> matches = new ArrayList<>();
		for (PendingEntry entry : this.pending)
		{
			if (entry.owner == owner)
			{
				matches.add(entry);
			}
		}
		// Matches are removed before writing and collected in a separate list, so the pending list
		// is never changed while it is iterated.
		this.pending.removeAll(matches);
		for (PendingEntry entry : matches)
		{
			// The caller's detail becomes the attachment and the queued detail, the model name,
			// becomes the subject.
			writeEntry(entry.code, detail, entry.detail);
		}
	}

	static
	{
		// Decodes the packed string table: two packed blocks, each made of
		// length-prefixed parts XORed with a per-block key and a 7-entry mask.
		String[] l = new String[51];
		int count = 0;
		String p = "";
		int d = p.length();
		// Length of the current part; each later part's length is the character just before it.
		char c = 20;
		int key = 91;
		boolean secondBlock = false;
		// Starts at -1 because each pass increments b first, stepping past the length character.
		int b = -1;
		for (;;)
		{
			++b;
			char[] chars = p.substring(b, b + c).toCharArray();
			int n = 0;
			do
			{
				int mask;
				// The mask cycles over seven values by position, so positions 0 and 7 use the same
				// mask.
				switch (n % 7)
				{
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 80;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 20;
						break;
					default:
						mask = 89;
						break;
				}
				// Each character is XORed with the block key combined with its position mask.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			}
			while (n < chars.length);
			l[count++] = new String(chars).intern();
			// b now points at the next part's length character, or past the end of the block.
			b += c;
			if (b < d)
			{
				c = p.charAt(b);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			// The second block restarts with its own key, 68, and a first part length of 16.
			p = "";
			d = p.length();
			c = 16;
			b = -1;
			key = 68;
			secondBlock = true;
		}	
		labels = l;

		// Codes are grouped by hundreds; the shown callers use 100s for models, 300s for assets
		// and 400s for sources.
		eventNames = new HashMap<>();
		eventNames.put(100, labels[50]);
		eventNames.put(101, labels[33]);
		eventNames.put(200, labels[40]);
		eventNames.put(201, labels[4]);
		eventNames.put(202, labels[8]);
		eventNames.put(203, labels[3]);
		eventNames.put(204, labels[23]);
		eventNames.put(205, labels[27]);
		eventNames.put(300, labels[31]);
		eventNames.put(301, labels[35]);
		eventNames.put(302, labels[41]);
		eventNames.put(303, labels[36]);
		eventNames.put(304, labels[45]);
		eventNames.put(305, labels[17]);
		eventNames.put(306, labels[10]);
		eventNames.put(307, labels[48]);
		eventNames.put(308, labels[32]);
		eventNames.put(400, labels[22]);
		eventNames.put(401, labels[44]);
		eventNames.put(402, labels[25]);
		eventNames.put(403, labels[7]);
		eventNames.put(500, labels[34]);
		eventNames.put(501, labels[42]);
		eventNames.put(502, labels[26]);
		eventNames.put(503, labels[43]);
		eventNames.put(504, labels[49]);
		eventNames.put(505, labels[14]);
		eventNames.put(600, labels[13]);
		eventNames.put(601, labels[0]);
		eventNames.put(602, labels[28]);
		eventNames.put(603, labels[37]);
		eventNames.put(700, labels[11]);
		eventNames.put(701, labels[15]);
		eventNames.put(702, labels[12]);
		eventNames.put(703, labels[5]);
		eventNames.put(800, labels[39]);
		eventNames.put(801, labels[6]);
		eventNames.put(802, labels[24]);
	}

	/** An entry held back until the node it belongs to has a label to log it under. */
	private static final class PendingEntry
	{
		/**
		 * Compared by identity in flushPending to find an asset's queued entries.
		 */
		final Object owner;
		final int code;
		final String subject;
		/**
		 * Becomes the subject of the entry when it is flushed.
		 */
		final String detail;

		PendingEntry(Object owner, int code, String subject, String detail, Object cause)
		{
			this.owner = owner;
			this.code = code;
			this.subject = subject;
			this.detail = detail;
		}
	}
}
