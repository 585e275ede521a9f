/*
 * Keeps explicit Scores keyed by plane node, section and item, plus the options chosen per plane
 * and section, and answers lookups through a resolution cache. resolve checks the cache, then the
 * explicit state, then walks up the parents. It walks the planes first when the owner's status
 * count is zero, and the sections first otherwise. Every change that alters the stored states
 * calls bumpStamp, which takes a new stamp from Clock and empties the cache so no stale Resolution
 * survives. setState and clearState report changes to an UndoHistory when one is set, and choose
 * records each option it picks so later calls find it directly.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores explicit states per plane, section and item, plus the chosen options per plane
 * and section. States are resolved through the plane and section parent chains.
 */
class StateTable {

	// Decodes the message table used for trace logging.
	static {
		String[] decoded = new String[15];
		int count = 0;
		String s = "";
		int len = s.length();
		int chunk = 22;
		int probe = -1;
		int seed = 93;
		boolean second = false;
		for(;;)
		{
			String block = s.substring(++probe, probe + chunk);
			char[] arr = block.toCharArray();
			int k = 0;
			do
			{
				int i;
				switch(k % 7)
				{
				case 0:
					i = 122;
					break;

				case 1:
					i = 42;
					break;

				case 2:
					i = 75;
					break;

				case 3:
					i = 97;
					break;

				case 4:
					i = 2;
					break;

				case 5:
					i = 12;
					break;

				default:
					i = 48;
					break;
				}
				arr[k] = (char)(arr[k] ^ (seed ^ i));
				k++;
			} while(k < arr.length);
			decoded[count++] = new String(arr).intern();
			if((probe += chunk) < len)
			{
				chunk = s.charAt(probe);
				continue;
			}
			if(second)
				break;
			s = "";
			len = s.length();
			chunk = 22;
			probe = -1;
			seed = 121;
			second = true;
		}
		messages = decoded;
		// traceName is assigned null here, so every traceName != null check in the class is false
		// and no trace logging runs.
		traceName = null;
	}

	StateTable(DocumentViewer owner) {
		key = new MethodKey();
		states = new HashMap<MethodKey, Score>();
		savedStates = new HashMap<MethodKey, Score>();
		entries = new HashMap<ScopeKey, ScopeValue>();
		savedEntries = new HashMap<ScopeKey, ScopeValue>();
		// Both stamps start at Long.MIN_VALUE, so a snapshot taken before any change restores that
		// same initial stamp.
		stamp = Long.MIN_VALUE;
		savedStamp = Long.MIN_VALUE;
		scopeProbe = new ScopeKey();
		this.owner = owner;
	}

	/**
	 * Store an explicit state for a plane/section/item, recording an undo change and
	 * invalidating the resolution cache (bump stamp) when the state changed.
	 */
	void setState(TreeNode5 node, Section section, Item item, Score score) {
		if(traceName != null && item.getTraceName().equals(traceName))
			DebugLog.log(messages[0], score);
		if(Section.isAbsent(section))
			return;
		// A null score is stored as ANY, so a null argument acts like an explicit ANY.
		if(score == null)
			score = Score.ANY;
		MethodKey stateKey = new MethodKey(node, section, item);
		// Sections with tags get no undo entry, because getState answers them from the node's
		// property ratings rather than from this map.
		if(listener != null && !section.hasTags())
		{
			Score oldScore = states.get(stateKey);
			if(differs(oldScore, score))
				listener.addChange(new StateChange(this, node, section, item, oldScore, score));
		}
		// An unset score removes the key and any other score replaces it. put is compared by
		// reference, so storing an equal but distinct Score object still counts as a change and
		// bumps the stamp.
		boolean changed;
		if(Score.isUnset(score))
			changed = states.remove(stateKey) != null;
		else
			changed = states.put(stateKey, score) != score;
		if(changed)
			bumpStamp();
	}

	private boolean differs(Score oldScore, Score score) {
		// With no previous value, only a set score counts as different. Otherwise equals decides.
		return (oldScore != null) ? !score.equals(oldScore) : !Score.isUnset(score);
	}

	void bumpStamp() {
		stamp = Clock.now();
		// Clearing the cache here is what keeps resolve correct. Every mutator in this class that
		// touches states calls this afterwards.
		resolutions.clear();
	}

	void saveSnapshot() {
		savedStates.clear();
		savedStates.putAll(states);
		savedEntries.clear();
		for(Map.Entry<ScopeKey, ScopeValue> entry : entries.entrySet())
		{
			ScopeKey key = entry.getKey();
			ScopeValue value = entry.getValue();
			// Each ScopeValue is rebuilt through its copy constructor, so later addOption calls on
			// the live entries leave the snapshot alone. Score values are shared by reference.
			savedEntries.put(key, new ScopeValue(value));
		}

		savedStamp = stamp;
	}

	void restoreSnapshot() {
		states.clear();
		states.putAll(savedStates);
		entries.clear();
		for(Map.Entry<ScopeKey, ScopeValue> entry : savedEntries.entrySet())
		{
			ScopeKey key = entry.getKey();
			ScopeValue value = entry.getValue();
			// The saved ScopeValue objects themselves go back into entries, so they are shared by
			// both maps until the next saveSnapshot.
			entries.put(key, value);
		}

		stamp = savedStamp;
		// The cache is cleared because its Resolutions were computed against the states being
		// discarded.
		resolutions.clear();
	}

	long getStamp() {
		return stamp;
	}

	Score getState(TreeNode5 node, Section section, Item item) {
		if(Section.isAbsent(section))
		{
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[8], Score.ANY);
			return Score.ANY;
		}
		// Tagged sections never read the states map: the node's property Rating is resolved for
		// the node's tier rank, and a node with no rating yields NA.
		if(section.hasTags())
		{
			Rating result = node.getPropertyResult(item);
			if(result != null)
			{
				Score resultScore = result.resolveTier(Paths.PILAR, section, node.getTierRank());
				if(traceName != null && item.getTraceName().equals(traceName))
					DebugLog.log(messages[10], resultScore);
				return resultScore;
			}
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[10], Score.ANY);
			return Score.NA;
		}
		// key is a single probe object reused by each lookup, which avoids allocating a key per
		// call.
		key.set(node, section, item);
		Score result = states.get(key);
		Score resultScore = result == null ? Score.ANY : result;
		if(traceName != null && item.getTraceName().equals(traceName))
			DebugLog.log(messages[10], resultScore);
		return resultScore;
	}

	Resolution resolve(TreeNode5 node, Section section, Item item) {
		if(node == null || Section.isAbsent(section))
		{
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[2], messages[3]);
			return null;
		}
		Resolution score = resolutions.get(node, section, item);
		if(score != null)
		{
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[9], score.score);
			return score;
		}
		score = resolveFallback(node, section, item);
		// Null results are removed from the cache rather than stored, so an unresolvable triple is
		// recomputed on every call.
		if(score == null)
			resolutions.remove(node, section, item);
		else
			resolutions.put(node, section, item, score);
		if(traceName != null && item.getTraceName().equals(traceName))
			DebugLog.log(messages[9], score == null ? messages[3] : ((Object) (score.score)));
		return score;
	}

	private Resolution resolveFallback(TreeNode5 node, Section section, Item item) {
		// Tagged sections resolve directly to their getState value, placed HERE, with no parent
		// walk.
		if(section.hasTags())
		{
			Score score = getState(node, section, item);
			Resolution resolution = new Resolution(score, Placement.HERE);
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[14], resolution);
			return resolution;
		}
		key.set(node, section, item);
		Score score = states.get(key);
		if(score != null)
			return new Resolution(score, Placement.HERE);
		// The owner's status count picks the walk order. With a zero count the plane chain is
		// searched before moving to a parent section; otherwise the section chain is searched
		// before moving to a parent plane.
		if(owner.getStatus().count() == 0)
		{
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[13], messages[11]);
			Resolution result = resolveInPlanes(node, node, section, item);
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[13], result);
			return result;
		}
		Resolution result = resolveInPhases(section, node, section, item);
		if(traceName != null && item.getTraceName().equals(traceName))
			DebugLog.log(messages[13], result);
		return result;
	}

	// Walks up the plane parents; at the top, moves to the parent section and restarts at the node.
	private Resolution resolveInPlanes(TreeNode5 node, TreeNode5 last, Section section, Item item) {
		// Example: node N has parent P and no grandparent, and section S has visible parent S0
		// with none above it. The probes are (P,S), then (N,S0) placed PHASE_BEFORE, then (P,S0)
		// placed PLANE_BELOW, then the walk stops when S0 has no parent. Null and NA entries are
		// skipped.
		if(last == null || Section.isAbsent(section))
		{
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[4], messages[12]);
			return null;
		}
		for(;;)
		{
			if((last = last.getParent()) == null)
			{
				last = node;
				section = section.getVisibleParent();
			}
			if(last == null || Section.isAbsent(section))
				break;
			key.set(last, section, item);
			Score score = states.get(key);
			if(score == null || score == Score.NA)
				continue;
			Resolution res = new Resolution(score, (last == node) ? Placement.PHASE_BEFORE : Placement.PLANE_BELOW);
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[7], res);
			return res;
		}

		if(traceName != null && item.getTraceName().equals(traceName))
			DebugLog.log(messages[7], messages[3]);
		return null;
	}

	// Walks up the section parents; at the top, moves to the parent plane and restarts at the origin section.
	private Resolution resolveInPhases(Section originSection, TreeNode5 plane, Section section, Item item) {
		if(plane == null || Section.isAbsent(section))
		{
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[5], messages[3]);
			return null;
		}
		// Placement starts as PHASE_BEFORE and switches to PLANE_BELOW for good once the walk
		// moves to a parent plane.
		Placement placement = Placement.PHASE_BEFORE;
		Score score = null;
		do
		{
			section = section.getVisibleParent();
			if(section == null)
			{
				// After moving up a plane, the origin section itself is probed first, not its
				// parent. Example: plane N with parent P, section S with parent S0. The probes are
				// (N,S0), (P,S) and (P,S0), and the walk ends when P has no parent.
				section = originSection;
				plane = plane.getParent();
				placement = Placement.PLANE_BELOW;
			}
			if(plane == null || Section.isAbsent(section))
				break;
			key.set(plane, section, item);
			score = states.get(key);
		} while(score == null || score == Score.NA);
		if(score != null && score != Score.NA)
		{
			Resolution result = new Resolution(score, placement);
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[1], result);
			return result;
		} else
		{
			if(traceName != null && item.getTraceName().equals(traceName))
				DebugLog.log(messages[1], messages[3]);
			return null;
		}
	}

	void clearState(TreeNode5 node, Section section, Item item) {
		if(traceName != null && item.getTraceName().equals(traceName))
			DebugLog.log(messages[6], "");
		if(Section.isAbsent(section))
			return;
		key.set(node, section, item);
		if(listener != null && !section.hasTags())
		{
			Score oldScore = states.get(key);
			// A removed state is recorded for undo as a change to ANY, which getState reports for
			// a missing key.
			if(oldScore != null)
				listener.addChange(new StateChange(this, node, section, item, oldScore, Score.ANY));
		}
		if(states.remove(key) != null)
			bumpStamp();
	}

	void retargetPhase(Section fromSection, Section toSection) {
		if(toSection == null)
			return;
		MethodKey probeKey = new MethodKey();
		Map<MethodKey, Score> pending = new HashMap<MethodKey, Score>();
		// Matches are gathered in pending and written after the loop, because putting into states
		// while iterating its entry set would throw ConcurrentModificationException. Source
		// entries stay in fromSection.
		for(Map.Entry<MethodKey, Score> entry : states.entrySet())
		{
			MethodKey k = entry.getKey();
			if(k.getPhase() != fromSection)
				continue;
			Score value = entry.getValue();
			// Only set, non-definite values are carried over, and only onto target slots that are
			// missing, unset or definite. A missing target counts as ANY.
			if(Score.isUnset(value) || value.isDefinite())
				continue;
			probeKey.set(k.getPlane(), toSection, k.getItem());
			Score score = states.get(probeKey);
			if(score == null)
				score = Score.ANY;
			if(Score.isUnset(score) || score.isDefinite())
				pending.put(new MethodKey(probeKey), value);
		}

		states.putAll(pending);
		// The stamp is bumped even when nothing was copied.
		bumpStamp();
	}

	Map<MethodKey, Score> getStates() {
		// This returns the live map, so edits made through it bypass bumpStamp and the undo
		// listener.
		return states;
	}

	void removeByPhase(Section section) {
		// keysInPhase builds a separate list first, so removing from states during the loop is
		// allowed. These removals record no undo changes.
		for(Iterator<MethodKey> iterator = keysInPhase(section).iterator(); iterator.hasNext(); states.remove(iterator.next()));
		bumpStamp();
	}

	void removeByPlane(TreeNode5 node) {
		for(Iterator<MethodKey> iterator = keysInPlane(node).iterator(); iterator.hasNext(); states.remove(iterator.next()));
		bumpStamp();
	}

	void liftPlane(TreeNode5 node) {
		TreeNode5 parent = node.getParent();
		for(Iterator<MethodKey> iterator = keysInPlane(node).iterator(); iterator.hasNext();)
		{
			MethodKey key = iterator.next();
			// Each key is removed before it is changed, because changing a key while it sits in
			// the HashMap would break its hash lookup. Reinserting it overwrites any entry the
			// parent already had for the same section and item.
			Score score = states.remove(key);
			if(score != null)
			{
				key.set(parent, key.getPhase(), key.getItem());
				states.put(key, score);
			}
		}

		bumpStamp();
	}

	private List<MethodKey> keysInPhase(Section section) {
		List<MethodKey> list = new ArrayList<MethodKey>();
		for(Iterator<MethodKey> iterator = states.keySet().iterator(); iterator.hasNext();)
		{
			MethodKey key = iterator.next();
			// Sections and planes are compared by identity, not equals.
			if(section == key.getPhase())
				list.add(key);
		}

		return list;
	}

	private List<MethodKey> keysInPlane(TreeNode5 node) {
		List<MethodKey> list = new ArrayList<MethodKey>();
		for(MethodKey key : states.keySet())
			if(node == key.getPlane())
				list.add(key);

		return list;
	}

	public void applyChanges(CompactXmlWriter output, boolean applyScope) {
		RuleSerializer ruleIO = new RuleSerializer(owner);
		// Writes the state entries and then the scope map of chosen options to the output.
		ruleIO.writeEntries(output, applyScope);
		ruleIO.writeScopeMap(output, applyScope, entries);
	}

	public void applyAll(Node root) {
		if(root == null)
			return;
		RuleSerializer ruleIO = new RuleSerializer(owner);
		// Stored states are read straight into the live states map.
		ruleIO.readStateMap(root, states);
		ruleIO.readCompoundRules(root);
		ruleIO.readExtraRules(root);
	}

	public void recordOption(TreeNode5 node, Section section, Item root) {
		if(root == null)
			return;
		scopeProbe.set(node, section);
		ScopeValue optionsMap = entries.get(scopeProbe);
		// The scope's ScopeValue is created on first use. A new ScopeKey is stored because
		// scopeProbe is overwritten by the next lookup.
		if(optionsMap == null)
		{
			ScopeKey key = new ScopeKey(node, section);
			optionsMap = new ScopeValue(node, section);
			entries.put(key, optionsMap);
		}
		optionsMap.addOption(root);
		bumpStamp();
	}

	public Item choose(Item root, TreeNode5 node, Section section) {
		if(Section.isAbsent(section))
			return null;
		// Only kind-2 items with at least one child have options. Anything else yields null
		// without recording.
		if(root == null || root.getKind() != 2)
			return null;
		if(root.getChildren().isEmpty())
			return null;
		if(root.getClass() == ItemLink.class)
			root = root.unwrap();
		// Tagged sections pick by rating each time and record nothing.
		if(section.hasTags())
			return pickBest(root, node);
		Item option = lookupOption(root, node, section);
		if(option != null)
			return option;
		option = chooseFromCandidates(root, node, section);
		if(option == null)
			option = pickFallback(root);
		// Recording the result, including one found in an ancestor scope or by fallback, means the
		// next call for this scope returns it from lookupOption.
		if(option != null)
			recordOption(node, section, option);
		return option;
	}

	private Item chooseFromCandidates(Item root, TreeNode5 node, Section section) {
		for(Iterator<WalkStep> i = new SectionWalker(owner, section, node).iterator(); i.hasNext();)
		{
			WalkStep step = i.next();
			Item option = lookupOption(root, step.value, step.section);
			if(option != null)
				return option;
		}

		return null;
	}

	private Item pickFallback(Item root) {
		for(Iterator<Item> i = root.getChildren().iterator(); i.hasNext();)
		{
			Item item = i.next();
			if(item.isPreferred())
				return item;
		}

		// This relies on choose having already ruled out an empty child list.
		return root.getChildren().get(0);
	}

	private Item pickBest(Item root, TreeNode5 node) {
		Item bestItem = null;
		Rating bestVector = null;
		for(Iterator<Item> i = root.getChildren().iterator(); i.hasNext();)
		{
			Item item = i.next();
			if(item.isHidden())
				continue;
			// On the first visible item, the fallback child takes the place and that item's rating
			// becomes the bar, which a later item must strictly exceed. Example: visible A rated 3
			// and B rated 5 gives B, while A rated 3 and B rated 2 gives the fallback. If every
			// child is hidden, the result is null.
			if(bestItem == null)
			{
				bestItem = pickFallback(root);
				bestVector = node.getPropertyResult(item);
			}
			Rating vector = node.getPropertyResult(item);
			if(vector == null)
				continue;
			if(bestVector == null || vector.getScore() > bestVector.getScore())
			{
				bestItem = item;
				bestVector = vector;
			}
		}

		return bestItem;
	}

	private Item lookupOption(Item root, TreeNode5 node, Section section) {
		// Links are unwrapped so that lookups made through an ItemLink and through its target hit
		// the same option entry.
		if(root.getClass() == ItemLink.class)
			root = root.unwrap();
		scopeProbe.set(node, section);
		ScopeValue optionsMap = entries.get(scopeProbe);
		return optionsMap != null ? optionsMap.findOption(root) : null;
	}

	Map<ScopeKey, ScopeValue> getEntries() {
		return entries;
	}

	boolean isNotSatisfied(TreeNode5 node, Section section, Item item) {
		return !isSatisfied(node, section, item);
	}

	public boolean isSatisfied(TreeNode5 node, Section section, Item item) {
		Item requirements[] = item.getRequirements();
		// An empty requirements array is satisfied. Each call to choose may record an option as a
		// side effect.
		for(int i = 0; i < requirements.length; i++)
		{
			Item required = requirements[i];
			Item option = choose(required.getNextItem(), node, section);
			if(option != required)
				return false;
		}

		return true;
	}

	void setListener(UndoHistory listeners) {
		listener = listeners;
	}

	UndoHistory getListener() {
		return listener;
	}

	void collectBits(Map<TreeNode5, BitSet> bitsMap, List<Section> activePhases) {
		for(Iterator<MethodKey> iterator = states.keySet().iterator(); iterator.hasNext();)
		{
			MethodKey key = iterator.next();
			// Only set states in active phases count, and planes absent from bitsMap are skipped.
			if(Score.isUnset(states.get(key)))
				continue;
			if(!activePhases.contains(key.getPhase()))
				continue;
			BitSet bits = bitsMap.get(key.getPlane());
			if(bits == null)
				continue;
			Item item = key.getItem();
			// The walk along getNextItem stops at the first bit already set, since that item's
			// successors were marked when the bit was first set.
			while(item != null && !bits.get(item.getIndex())) 
			{
				bits.set(item.getIndex());
				item = item.getNextItem();
			}
		}

	}

	void copyPhase(Section to, Section from) {
		Section phase = null;
		// The loop runs over a copy of the key set, because new keys are put into states during
		// it. Existing entries in the target section are overwritten.
		for(Iterator<MethodKey> iterator = (new HashSet<MethodKey>(states.keySet())).iterator(); iterator.hasNext();)
		{
			MethodKey key = iterator.next();
			phase = key.getPhase();
			if(phase == from)
			{
				MethodKey newKey = new MethodKey(key.getPlane(), to, key.getItem());
				states.put(newKey, states.get(key));
			}
		}

		for(Iterator<ScopeKey> iterator = (new HashSet<ScopeKey>(entries.keySet())).iterator(); iterator.hasNext();)
		{
			ScopeKey key = iterator.next();
			phase = key.getPhase();
			if(phase == from)
			{
				ScopeKey newKey = new ScopeKey(key.getPlane(), to);
				ScopeValue oldMap = entries.get(key);
				ScopeValue newMap = new ScopeValue(key.getPlane(), to);
				// The copied scope gets a new ScopeValue with the option pairs copied in, so the
				// two sections do not share one options map.
				entries.put(newKey, newMap);
				Map<Item, Item> oldOptions = oldMap.getOptions();
				Map<Item, Item> newOptions = newMap.getOptions();
				newOptions.putAll(oldOptions);
			}
		}

	}

	public void copyFrom(TreeNode5 toPlane, Section toPhase, TreeNode5 fromPlane, Section fromPhase, StateTable otherTable) {
		// This table's scopeProbe is used to look up the other table's entries, and a missing
		// source scope leaves this table unchanged.
		scopeProbe.set(fromPlane, fromPhase);
		ScopeKey newKey = new ScopeKey(toPlane, toPhase);
		ScopeValue oldMap = otherTable.entries.get(scopeProbe);
		if(oldMap == null)
			return;
		ScopeValue newMap = new ScopeValue(toPlane, toPhase);
		newMap.getOptions().putAll(oldMap.getOptions());
		entries.put(newKey, newMap);
	}

	public int size() {
		return states.size();
	}

	private final DocumentViewer owner;

	/**
	 * Caches the results of resolve per triple until the next bumpStamp or restoreSnapshot.
	 */
	private final Cache3<TreeNode5, Section, Item, Resolution> resolutions = new Cache3<TreeNode5, Section, Item, Resolution>();

	private final MethodKey key;

	private final Map<MethodKey, Score> states;

	private final Map<MethodKey, Score> savedStates;

	private final Map<ScopeKey, ScopeValue> entries;

	private final Map<ScopeKey, ScopeValue> savedEntries;

	/**
	 * Set from Clock.now() on each bumpStamp, so getStamp changes whenever resolved states may
	 * have changed.
	 */
	private long stamp;

	private long savedStamp;

	/**
	 * When null, setState and clearState record no undo changes.
	 */
	private UndoHistory listener;

	private final ScopeKey scopeProbe;

	public static final String traceName;
	private static final String[] messages;

}
