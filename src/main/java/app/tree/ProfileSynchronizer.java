package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

/// Merges one loaded profile into another by synchronizing configuration,
/// classes, methods, fields, preferences, and annotations according to
/// user-selected options.
public class ProfileSynchronizer
{
  /// The user options controlling which properties are synchronized.
  private final OptionsDialog2 options;


  /// The profile that receives the merged data.
  private final DocumentViewer source;
  /// The source profile's class analyzer.
  private final ItemRegistry2 sourceClasses;
  /// The source profile's field analyzer.
  private final NodeTree3 sourceFields;
  /// The source profile's method analyzer.
  private final OutlineTree sourceMethods;
  /// The source profile's annotation writer.
  private final TileCache sourceAnnotations;
  /// The source profile's dictionary analyzer.
  private final Bundle2 sourceConstants;


  /// The loaded profile whose data is merged into the source.
  private final DocumentViewer target;
  /// The target profile's class analyzer.
  private final ItemRegistry2 targetClasses;
  /// The target profile's field analyzer.
  private final NodeTree3 targetFields;
  /// The target profile's method analyzer.
  private final OutlineTree targetMethods;
  /// The target profile's packages selector.
  private final Sequence targetPackages;
  /// The target profile's annotation writer.
  private final TileCache targetAnnotations;
  /// The target profile's dictionary analyzer.
  private final Bundle2 targetConstants;


  /// Decoded message strings.
  private static final String[] strings;

  static
  {
    final String[] decoded = new String[5];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    char segment = 6;
    int index = -1;
    int key = 33;
    var lastBlob = false;
    for (;;)
    {
      index++;
      final char[] chars = blob.substring(index, index + segment).toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        final int mask;
        switch (pos % 7)
        {
          case 0:
            mask = 3;
            break;
          case 1:
            mask = 49;
            break;
          case 2:
            mask = 30;
            break;
          case 3:
            mask = 85;
            break;
          case 4:
            mask = 31;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 16;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      index += segment;
      if (index < blobLength)
      {
        segment = blob.charAt(index);
        continue;
      }
      if (lastBlob)
      {
        break;
      }
      // Switch to the second encoded block, which uses another key
      blob = "";
      blobLength = blob.length();
      segment = 6;
      index = -1;
      key = 64;
      lastBlob = true;
    }
    strings = decoded;
  }

  /**
   * Loads a profile through the given profile's loader, shows the options dialog
   * and merges the loaded profile into the given one.
   * It returns {@code false} if the given profile is in debug mode, nothing was loaded
   * or an error occurred.
   *
   * @param option passed to the loader
   * @param receivingProfile the profile that receives the merged data
   * @param config the graphics configuration used for dialogs
   */
  public static boolean syncProfile(final int option, final DocumentViewer receivingProfile, final GraphicsConfiguration config)
  {
    if (receivingProfile.isDebug()) return false;

    var crashed = false;
    try
    {
      final var loader = receivingProfile.getLoader();
      final var source = loader.chooseFile(option, config);
      if (source == null) return false;

      final var sourceProfile = new DocumentViewer(source, true, config);
      sourceProfile.attach((JFrame) null);
      final var synchronizer = new ProfileSynchronizer(receivingProfile, sourceProfile);
      final var cancelled = !synchronizer.applyOptions(config);
      if (cancelled)
      {
        return true;
      }
      synchronizer.synchronize();
    }
    catch (final ActionException ce)
    {
      crashed = true;
      MessageDialogs.showErrorOnScreen(config, strings[3], ce);
    }
    catch (final IOException ie)
    {
      crashed = true;
      MessageDialogs.showErrorOnScreen(config, strings[0], ie);
    }
    catch (final Exception e)
    {
      crashed = true;
      MessageDialogs.showError(strings[0], e);
    }

    return !crashed;
  }


  /// Creates a synchronizer that merges the target profile into the source profile.
  ///
  /// @param source the profile that receives the merged data
  /// @param target the profile whose data is merged
  public ProfileSynchronizer(final DocumentViewer source, final DocumentViewer target)
  {
    this.options = new OptionsDialog2(0, target);

    // Initialize source profile components
    this.source = source;
    this.sourceClasses = source.getLogger();
    this.sourceFields = source.getPlugins();
    this.sourceMethods = source.getRegistry();
    this.sourceAnnotations = source.getPrinter();
    this.sourceConstants = source.getSearch();

    // Initialize target profile components
    this.target = target;
    this.targetClasses = target.getLogger();
    this.targetFields = target.getPlugins();
    this.targetMethods = target.getRegistry();
    this.targetPackages = target.getPreferences();
    this.targetAnnotations = target.getPrinter();
    this.targetConstants = target.getSearch();
  }

  /// Shows the options dialog.
  ///
  /// @return {@code true} if synchronization should go on
  private boolean applyOptions(final GraphicsConfiguration gc)
  {
    return options.showDialog(gc);
  }
  /**
   * Merges the selected data from the target profile into the source profile.
   */
  public void synchronize()
  {
    final var shared = DocumentViewer.getSeed();
    try
    {
      if (source != target)
      {
        mergeName();
      }

  try
      {
        if (options.firstOption)
        {
          syncClasses();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.secondOption)
        {
          syncFields();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.thirdOption)
        {
          syncMethods();
          syncMethodRefs();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

      boolean linkFlag;
  SYNC:
      {
        for (final var category: Category4.values())
        {
  try
          {
            final var enabled = options.perTypeSettings.get(category).booleanValue();
            if (shared == null)
            {
              linkFlag = enabled;
              break SYNC;
            }
            if (enabled)
            {
              syncMemberGroup(category);
            }
  }
          catch (final Exception e)
          {
            throw e;
          }
        }
        linkFlag = options.fourthOption;
      }

  try
      {
        if (linkFlag)
        {
          syncMethodEntries();
          syncMethodLinks();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.fifthOption)
        {
          syncMethodAttrs();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.sixthOption)
        {
          syncTypeRefs();
          syncGenerics();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.seventhOption)
        {
          syncExcludes();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.eighthOption)
        {
          syncInheritance();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.ninthOption)
        {
          syncOverrides();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }

  try
      {
        if (options.tenthOption)
        {
          syncResources();
        }
  }
      catch (final Exception e)
      {
        throw e;
      }
    }
    catch (final Exception e)
    {
      MessageDialogs.showError(strings[0], e);
    }

    options.logAll();
  }


  ///
  /// Merges the target profile's comment into the source profile's comment.
  private void mergeName()
  {
    // Combine descriptions from source and target
    final var sourceDescription = source.getComment();
    final var targetDescription = target.getComment();
    source.setComment(StringUtils.join(sourceDescription, targetDescription));
  }

  /// Copies the target's classes into the source, creating missing ones
  /// and merging their notes.
  void syncClasses()
  { final var shared = DocumentViewer.getSeed();
    for (final var entry: targetClasses.getItems())
    {
      final var key = entry.getKey();
      var counterpart = sourceClasses.get(key);
      if (counterpart == null)
      {
        counterpart = new LabeledItem(source);
        counterpart.update(key, entry.getValue());
        counterpart.setNote(entry.getNote());
        sourceClasses.add(counterpart);
      }

      // Merge descriptions
      counterpart.setNote(StringUtils.join(counterpart.getNote(), entry.getNote()));
      if (shared == null) break;
    }
  }


  ///
  /// Synchronizes fields from the target analyzer into the source analyzer,
  /// then rebuilds their parent relations in the source.
  private void syncFields()
  { final var shared = DocumentViewer.getSeed();
    TreeNode5 targetNode = null;
    TreeNode5 sourceNode = null;
    var resume = false;
    for (final var fieldNode: targetFields.getNodes())
    {
      targetNode = fieldNode;
      final var fieldName = targetNode.getName();
      sourceNode = sourceFields.getNode(fieldName);
      if (shared == null) { resume = true; break; }
      if (sourceNode == null)
      {
        sourceFields.addNode(fieldName, targetNode.getDescription());
        sourceNode = sourceFields.getNode(fieldName);
      }

      // Merge annotations and tags if field already exists
      if (sourceNode != null)
      {
        sourceNode.setNote(StringUtils.join(sourceNode.getNote(), targetNode.getNote()));
        mergeLists(sourceNode.getTags(), targetNode.getTags());
      }
    }

    final var nodes = resume ? null : targetFields.getNodes().iterator();
    while (resume || nodes.hasNext())
    {
      if (!resume)
      {
        targetNode = nodes.next();
        sourceNode = sourceFields.getNode(targetNode.getName());
      }

      final var movedNode = sourceNode;
      final var targetParent = targetNode.getParent();
      TreeNode5 sourceParent = null;
      if (targetParent != null)
      {
        sourceParent = sourceFields.getNode(targetParent.getName());
      }

      sourceFields.moveNode(sourceParent, movedNode);
      if (shared == null) return;
      resume = false;
    }
  }


  /// Copies the target's groups into the source, creating missing ones
  /// and merging their comments and tags.
  private void syncMethods()
  { final var shared = DocumentViewer.getSeed();
    for (final var entry: targetMethods.getGroups())
    {
      final var key = entry.getName();
      var val = sourceMethods.findGroup(key);

      // Create group if it doesn't exist
      if (val == null)
      {
        val = new NamedElement(sourceMethods, key, entry.getLabel());
        sourceMethods.addGroup(val);
      }

      // Merge comments and tags
      val.setComment(StringUtils.join(val.getComment(), entry.getComment()));
      mergeLists(val.getSettings(), entry.getSettings());
      if (shared == null) break;
    }
  }


  /// Copies the items of each target group into the matching source group,
  /// or into the source's first group if there is no match.
  private void syncMethodRefs()
  { final var shared = DocumentViewer.getSeed();
    for (final var targetGroup: targetMethods.getGroups())
    {
      final var groupName = targetGroup.getName();
      var sourceGroup = sourceMethods.findGroup(groupName);

      if (sourceGroup == null)
      {
        sourceGroup = sourceMethods.getGroup(0);
      }

      final var destinationGroup = sourceGroup;
      for (final var entry: targetGroup.getNodes())
      {
        syncMethod(destinationGroup, entry);
        if (shared == null) break;
      }
      if (shared == null) break;
    }
  }


  /// Finds or creates the source counterpart of a target item, attaching a newly
  /// created one to the given group, and recursively syncs its children.
  private MindMapNode syncMethod(final NamedElement group, final MindMapNode val) {
        final var shared = DocumentViewer.getSeed();
        final var key = val.getLabel();
        var counterpart = sourceMethods.findItem(key);
        if (counterpart == null) {
            counterpart = createMethod(val);
            group.attachTo(counterpart);
        }

        // Recursively sync children
        for (final var entry: val.getChildren()) {
            if (shared == null) return entry;
            MindMapNode childItem = entry;
            final var unregistered = !sourceMethods.isRegistered(childItem);
            final var value = mapMethod(childItem);
            if (unregistered) {
                counterpart.addChild(value);
            }
        }
        return counterpart;
    }


  ///
  /// Finds or creates the source counterpart of a target item and recursively syncs its children.
  private MindMapNode mapMethod(final MindMapNode targetItem) {
        final var shared = DocumentViewer.getSeed();
        final var key = targetItem.getLabel();
        var counterpart = sourceMethods.findItem(key);
        if (counterpart == null) {
            counterpart = createMethod(targetItem);

        }

        // Recursively sync children
        for (final var child: targetItem.getChildren()) {
            if (shared == null) return child;
            MindMapNode childItem = child;
            final var unregistered = !sourceMethods.isRegistered(childItem);
            final var value = mapMethod(childItem);
            if (unregistered) {
                counterpart.addChild(value);
            }
        }
        return counterpart;
    }


  /// Creates a source item that copies the given target item.
  private MindMapNode createMethod(final MindMapNode targetItem) {
        final var shared = DocumentViewer.getSeed();
        final var created = MindMapNode.create(source);
        final var key = targetItem.getLabel();
        created.setChildrenLoaded(targetItem.hasChildren());
        created.setLabel(key);
        created.setDisplayText(targetItem.getText());
        created.setNote(targetItem.getNote());
        final var targetSource = targetItem.getSource();
        final var sourceField = sourceFields.getNode(targetSource.getName());
        if (sourceField == null) {
            Log.logIssueP(targetSource.getName());
            if (shared == null) created.setSource(sourceField);
        } else {
            created.setSource(sourceField);
        }
        created.setMarkerSet(targetItem.getMarkerSet());
        mergeLists(created.getLinkSetHolder(), targetItem.getLinkSetHolder());
        final var flags = targetItem.getFlags();
        created.getFlags().addAllFrom(flags);

        // Merge the three attribute maps key by key
        for (final var value: new String[]{strings[2], strings[4], strings[1]}) {
            final Map<String, String> map = created.getAttributes().get(value);
            if (shared == null) return targetItem;
            final Map<String, String> map1 = targetItem.getAttributes().get(value);
            final Set<String> keys = new HashSet<>();
            keys.addAll(map.keySet());
            keys.addAll(map1.keySet());
            for (final var item: keys) {
                var text = StringUtils.join(map.get(item), map1.get(item));
                if (text != null) {
                    map.put(item, text);
                }
            }
        }
        return created;
    }


  ///
  /// Copies the outgoing links of target items into the source, recording items
  /// that have no source counterpart.
  private void syncMethodEntries()
  { final var shared = DocumentViewer.getSeed();

    for (final var targetItem: targetMethods.getAllItems())
    {
      var n1 = targetItem;
      LINKS:
      for (;;)
      {
        final var n2 = n1.getOutgoingLinks();
        if (n2 == null) break;
        if (n2.isEmpty() && shared != null) break;
        for (final var entry: n2.entrySet())
        {
          final var n3 = entry.getKey();
          final var val = entry.getValue();
          n1 = sourceMethods.findItem(targetItem.getLabel());
          if (shared == null) continue LINKS;
          if (n1 == null)
          {
            options.addItem(targetItem);
          }

          final var linkedItem = sourceMethods.findItem(n3.getLabel());
          if (linkedItem == null)
          {
            options.addItem(n3);
          }

          if (n1 != null && (linkedItem != null || shared == null))
          {
            n1.linkTo(linkedItem, val);
            var val2 = n1.getLinkFor(linkedItem);
            if (val2 != null)
            {
              val2.setLabel(StringUtils.join(val2.getLabel(), val.getLabel())); // merge labels
            }
          }
          if (shared == null) break;
        }
        if (shared == null) return;
        break;
      }
    }
  }


  ///
  /// Adds the other sources of target items to the matching source items.
  private void syncMethodLinks()
  { final var shared = DocumentViewer.getSeed();

    for (final var entry: targetMethods.getAllItems())
    {
      final var n1 = entry.getCategories();
      if (n1 == null) continue;
      if (n1.isEmpty() && shared != null) continue;
      final var n2 = sourceMethods.findItem(entry.getLabel());
      if (n2 == null) continue;
      FOR:
      for (final var n3: n1)
      {
        n2.addCategory(sourceFields.getNode(n3.getName()));
        if (shared == null) break FOR;
      }
      if (shared == null) return;
    }
  }


  /// Merges the styles of target items into the matching source items.
  private void syncMethodAttrs()
  { final var shared = DocumentViewer.getSeed();
    for (final var entry: targetMethods.getAllItems())
    {
      if (entry.hasChildren() && shared != null) continue;
      final var label = entry.getLabel();
      var counterpart = sourceMethods.findItem(label);
      if (counterpart == null)
      {
        options.addItem(entry);
        if (shared != null) continue;
      }

      // Which styles are merged depends on the edition mode
      if (!AppEdition.isProfessionalMode())
      {
        syncMethodAnnotations(counterpart, entry);
        if (shared == null) syncFieldAttrs(counterpart, entry);
      }
      else
      {
        syncFieldAttrs(counterpart, entry);
      }
      if (shared == null) break;
    }
  }

  private void syncMethodAnnotations(final MindMapNode target, final MindMapNode incoming) {
        final var shared = DocumentViewer.getSeed();
        for (final var column: ItemRegistry.getItems()) {
            var incomingStyle = incoming.getStyle(column);
            if (incomingStyle == null && shared != null) continue;
            var currentStyle = target.getStyle(column);
            if (currentStyle == null) {
                target.setStyle(column, incomingStyle);
                if (shared != null) continue;
            }

            // Merge styles if they both exist
            final var val = pickValue(target.getStyle(column).resolveValue(), incoming.getStyle(column).resolveValue());
            final var tags = mergeSets(currentStyle.getTags(), incomingStyle.getTags());
            final var note = StringUtils.join(currentStyle.getLabel(), incomingStyle.getLabel());
            target.setStyle(column, new Setting(source, val, tags, note));
            if (shared == null) break;
        }
    }

  /// Merges the label styles of the target item into the source item, key by key.
  /// Stops at the first key for which the target item has no style.
  private void syncFieldAttrs(final MindMapNode sourceItem, final MindMapNode incoming) {
        final var shared = DocumentViewer.getSeed();
        // Keys come from the target profile's preferences
        for (final var labelKey: target.getPreferences().getItems()) {
            var setting = incoming.getLabelStyle(labelKey);
            if (setting == null) return;
            var value = sourceItem.getLabelStyle(labelKey);
            if (value == null) {
                sourceItem.setKeyValue(labelKey, setting);
                if (shared != null) continue;
            }

            // Merge styles if they both exist
            final var val = pickValue(value.resolveValue(), setting.resolveValue());
            final var tags = mergeSets(value.getTags(), setting.getTags());
            final var note = StringUtils.join(value.getLabel(), setting.getLabel());
            sourceItem.setKeyValue(labelKey, new Setting(source, val, tags, note));
            if (shared == null) break;
        }
    }


  ///
  /// Synchronizes the resources of one category from the target profile into the source profile,
  /// then copies the tracks of target items onto the matching source items.
  private void syncMemberGroup(final Category4 category)
  { final var shared = DocumentViewer.getSeed();
        Object current = null;
        var linking = false;
        for (final var entry: target.getChannel(category).getEntries())
        {
          final var key = entry.getTitle();
          var counterpart = source.getChannel(category).findEntry(key);
          current = counterpart;
          if (shared == null) { linking = true; break; }

          // Create resource if it doesn't exist
          if (counterpart == null)
          {
            counterpart = new Resource(category, source, entry.getTitle(), entry.getSummary());
            counterpart.setNotes(entry.getNotes());
          }
          mergeLists(counterpart.getValues(), entry.getValues());
          counterpart.getRelations().addAll(entry.getRelations());
          source.getChannel(category).addEntry(counterpart);
        }

        final var items = target.getRegistry().getAllItems().iterator();
        while (linking || items.hasNext())
        {
          final var targetItem = linking ? (MindMapNode) current : items.next();
          linking = false;
          final var match = source.getRegistry().findItem(targetItem.getLabel());
          if (match == null && shared != null) continue;
          for (final var targetEntry: target.getChannel(category).getEntries())
          {
            final var key = targetEntry.getTitle();
            var sourceEntry = source.getChannel(category).findEntry(key);
            final var tracked = targetItem.hasTrack(targetEntry);
            if (shared == null) return;
            if (tracked)
            {
              match.addTrack(sourceEntry);
            }
          }
          if (shared == null) return;
        }
  }


  /// Copies the scope assignments of target fields onto the matching source fields.
  private void syncTypeRefs()
  { final var shared = DocumentViewer.getSeed();
    final var sourceScopes = source.getDisplay();
    final var targetScopes = target.getDisplay();
    NODES:
    for (final var entry: targetFields.getNodes())
    {
      final var counterpart = sourceFields.getNode(entry.getName());
      if (counterpart == null)
      {
        Log.logIssueP(entry.getName());
        if (shared != null) continue;
      }
      for (final var line: ScopeLoader.getFlattened())
      {
        final var assigned = targetScopes.contains(entry, line);
        if (shared == null)
        {
          if (assigned) continue NODES;
          return;
        }
        if (assigned)
        {
          sourceScopes.add(counterpart, line);
        }
      }
      if (shared == null) return;
    }
  }


  ///
  /// Copies the annotation slots of target items onto the matching source items,
  /// merging cost, values, region and stored text.
  private void syncGenerics()
  { final var shared = DocumentViewer.getSeed();
    for (final var entry: targetMethods.getAllItems())
    {
      if (entry.hasChildren() && shared != null) continue;
      final var label = entry.getLabel();
      final var counterpart = sourceMethods.findItem(label);
      if (counterpart == null)
      {
        options.addItem(entry);
        if (shared != null) continue;
      }

      for (final var entryKey: AssetRegistry.getFlatList())
      {
        var targetSlot = targetAnnotations.findSlot(entry, entryKey);
        if (shared == null) return;
        if (targetSlot == null) continue;
        final var asset = AssetRegistry.find(entryKey.getKey());
        var sourceSlot = sourceAnnotations.findSlot(counterpart, asset);
        if (sourceSlot == null)
        {
          sourceSlot = sourceAnnotations.createSlot(counterpart, asset);
        }

        sourceSlot.setCost(pickTag(sourceSlot.getCost(), targetSlot.getCost()));
        for (final var column: ItemRegistry.getItems())
        {
          sourceSlot.setValue(column, mergeBounds(sourceSlot.getValue(column), targetSlot.getValue(column)));
        }
        sourceSlot.setRegion(pickAttribute(sourceSlot.getRegion(), targetSlot.getRegion()));
        final var storedText = sourceSlot.getStoredText();
        sourceSlot.setStoredText(StringUtils.join(storedText, targetSlot.getStoredText()));
      }
    }
  }


  /// Copies the exclusion names of the target profile into the source profile
  /// and excludes the matching source items likewise.
  private void syncExcludes()
  { final var shared = DocumentViewer.getSeed();
    NAMES:
    for (final String name: target.getExclusionSets().names())
    {
      source.getExclusionSets().addName(name);
      final var sourceExclusions = source.getExclusions();
      final var targetExclusions = target.getExclusions();
      for (final var entry: target.getRegistry().getAllItems())
      {
        final var excluded = targetExclusions.isExcluded(entry, name);
        if (shared == null)
        {
          if (excluded) continue NAMES;
          return;
        }
        if (!excluded) continue;
        final var match = sourceMethods.findItem(entry.getLabel());
        if (match != null)
        {
          sourceExclusions.exclude(match, name);
        }
      }
      if (shared == null) return;
    }
  }


  /// Synchronizes inheritance bindings from the target profile to the source profile.
  private void syncInheritance()
  { final var shared = DocumentViewer.getSeed();
    for (final var entry: target.getFileWatcher().getAllActions())
    {
      if (shared == null) break;
      source.getFileWatcher().addAction(entry);
    }

    final var sourceFlow = source.getBrowser();
    final var targetFlow = target.getBrowser();

    // Only add inheritance bindings for methods that exist in source model
    for (final var txn: targetFlow.nodes())
    {
      final var tid = txn;
      final var msid = sourceMethods.findItem(tid.getLabel());
      if (msid == null && shared != null) continue;
      FOR:
      for (final var flowEntry: targetFlow.getEntries(txn))
      {
        sourceFlow.add(new AttributeBinding(msid, flowEntry.getTemplate()));
        if (shared == null) break FOR;
      }
      if (shared == null) break;
    }
  }


  /// Synchronizes method overrides from the target profile to the source profile.
  private void syncOverrides()
  { final var shared = DocumentViewer.getSeed();
    final var sourceFlow = source.getJobs();
    final var targetFlow = target.getJobs();
for (final var ss: targetFlow.getItems())
    {
      final var call = ss;
      final var sourcePolicy = call.getPolicy();
      final var mid = sourceMethods.findItem(sourcePolicy.getLabel());
      if (mid == null && shared != null) continue;
      final var calendar = call.getCalendar();
      final var dates = call.getDates();
      final var value = new DateSchedule(source);
      value.setPolicy(mid);
      value.setCalendar(calendar);
      value.getDates().addAll(dates);
      source.getJobs().add(value);
      if (shared == null) break;
    }
  }


  /// Synchronizes resources from the target profile to the source profile.
  ///
  private void syncResources()
  { final var shared = DocumentViewer.getSeed();
    for (final var entry: targetConstants.getEntries())
    {
      final var key = entry.getName();
      var counterpart = sourceConstants.get(key);

      // Create resource if it doesn't exist
      if (counterpart == null)
      {
        counterpart = new Section(source);
        counterpart.update(key, entry.getValue());
        sourceConstants.add(counterpart);
      }

      // Merge annotations
      counterpart.setNote(StringUtils.join(counterpart.getNote(), entry.getNote()));
      mergeLists(counterpart.getSettings(), entry.getSettings());
      if (shared == null) break;
    }
  }


  /// Adds the source counterparts of the entries of one list to another list.
  /// Entries without a counterpart among the source classes are logged.
  /// @param source The list to add to
  /// @param target The list whose entries are looked up
  private void mergeLists(final ItemSelection2 source, final ItemSelection2 target)
  { final var shared = DocumentViewer.getSeed();
    for (final var entry: target)
    {
      final var counterpart = sourceClasses.get(entry.getKey());
      if (counterpart == null)
      {
        Log.logIssueR(entry.getKey());
        if (shared == null) source.add(counterpart);
      }
      else
      {
        source.add(counterpart); // add to source list
      }
      if (shared == null) break;
    }
  }

  /// Chooses which value to keep between two [Measure] values.
  /// @param target The current value
  /// @param source The value to merge in
  private Measure pickValue(final Measure target, final Measure source)
  {
    if (Measure.isEmpty(target)) return source;
    if (Measure.isEmpty(source)) return target;
    return source;
  }

  /// Merges two sets into one by preferring the source set if both are non-empty.
  /// @param target The current set
  /// @param source The set to merge in
  /// @return The merged set
  private Set<ClassNode2> mergeSets(final Set<ClassNode2> target, final Set<ClassNode2> source)
  {
    if (target == null || target.isEmpty()) return source;
    if (source == null || source.isEmpty()) return target;
    return source;
  }

  /// Merges two tags by choosing the source tag if both are non-null.
  /// @param target The current tag
  /// @param source The tag to merge in
  /// @return The merged tag
  private Magnitude pickTag(final Magnitude target, final Magnitude source)
  {
    if (target == null) return source;
    if (source == null) return target;
    return source;
  }

  /// Merges two bounds into a single bound by keeping the measure or weight with the highest value/amount.
  /// @param target The current bounds
  /// @param source The bounds to merge in
  /// @return the merged bounds
  private Bounds mergeBounds(final Bounds target, final Bounds source)
  {
    if (target == null) return source;
    if (source == null) return target;
    var measureTarget = (Measure) null;
    var measureSource = (Measure) null;
    var weightTarget = (Weight2) null;
    var weightSource = (Weight2) null;
    if (target.getMeasure() != null)
    {
      measureTarget = target.getMeasure();
    }
    if (source.getMeasure() != null)
    {
      measureSource = source.getMeasure();
    }
    if (target.getWeight() != null)
    {
      weightTarget = target.getWeight();
    }
    if (source.getWeight() != null)
    {
      weightSource = source.getWeight();
    }
    if (measureTarget != null)
    {
      if (measureSource != null)
      {
        var measureTargetValue = measureTarget.getValue();
        var measureSourceValue = measureSource.getValue();
        var finalMeasure = measureTargetValue > measureSourceValue ? measureTarget : measureSource; // pick max
        return new Bounds(finalMeasure);
      }
      return new Bounds(measureTarget);
    }
    if (measureSource != null)
    {
      return new Bounds(measureSource);
    }
    return Bounds.of(weightTarget.getAmount() > weightSource.getAmount() ? weightTarget : weightSource);
  }

  /// Picks the source attribute if both are present, otherwise whichever is present.
  /// @param target The current attribute
  /// @param source The attribute to merge in
  /// @return The chosen attribute
  private Key pickAttribute(final Key target, final Key source)
  {
    if (target == null) return source;
    if (source == null) return target;
    return source;
  }


  /// Sets whether classes should be synchronized.
  ///
  /// @param sync `true` to enable synchronization, or `false` to disable
  public void setSyncClasses(final boolean sync)
  {
    options.firstOption = sync;
  }

  /// Sets whether methods should be synchronized.
  ///
  /// @param sync `true` to enable synchronization, or `false` to disable
  public void setSyncMethods(final boolean sync)
  {
    options.thirdOption = sync;
  }

  /// Sets whether method links should be synchronized.
  ///
  /// @param sync `true` to enable synchronization, or `false` to disable
  public void setSyncMethodLinks(final boolean sync)
  {
    options.fourthOption = sync;
  }

  /// Sets whether method attributes should be synchronized.
  ///
  /// @param sync `true` to enable synchronization, or `false` to disable
  public void setSyncMethodAttrs(final boolean sync)
  {
    options.fifthOption = sync;
  }

  /// Sets whether annotations should be synchronized.
  ///
  /// @param sync `true` to enable synchronization, or `false` to disable
  public void setSyncAnnotations(final boolean sync)
  {
    options.sixthOption = sync;
  }


  /// Copies the target's value map into the source when enabled.
  public void syncValueMaps(final boolean createMap)
  {
    if (!createMap) return;

    // Copy values
    final var targetValues = target.getStatus();
    final var sourceValues = source.getStatus();
    final var valueMap = targetValues.getSnapshot();
    sourceValues.putValues(valueMap);
  }

}
